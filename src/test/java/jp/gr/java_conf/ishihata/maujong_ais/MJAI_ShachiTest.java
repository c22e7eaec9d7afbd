/*
 * Runs the MJAI_Shachi player against MJTable on scripted events and compares its printed answers.
 * Each script opens with a kyoku line (kyoku, cha, dora indicator, hand), which prints nothing,
 * followed by tsumo, sute, kakan or exchange lines. The expected text is the name line, then one
 * answer for each later event.
 */
package jp.gr.java_conf.ishihata.maujong_ais;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import jp.gr.java_conf.ishihata.mj_ai.MJTable;
import org.junit.Test;

public class MJAI_ShachiTest
{
	// The player's answers through the stand-in table: its name, then one answer a line.
	private static String play( String script ) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new MJTable( MJAI_Shachi.class.getName() ).run( new BufferedReader( new StringReader( script ) ) , new PrintStream( b , true , "UTF-8" ) );
		// Multiline mode makes ^ match at every line start, so each echoed event and its ': ' is
		// dropped, while the name line, which has no ': ', stays.
		return b.toString( "UTF-8" ).replaceAll( "(?m)^.*: " , "" );
	}

	@Test
	public void name() throws Exception
	{
		assertEquals( "しゃち\n" , play( "" ) );
	}

	@Test
	public void discardsIsolatedNonValueHonour() throws Exception
	{
		assertEquals( "しゃち\nsute 4z\n" , play( "kyoku 0 0 1m 13m456p78s2399p4z5z\ntsumo 1s" ) );
	}

	@Test
	public void riichiThenDiscardsDrawsUntilWin() throws Exception
	{
		assertEquals( "しゃち\nreach 4z\nsute 9s\nagari\n" , play( "kyoku 0 0 1m 123m456p678s23p9p4z\ntsumo 9p\ntsumo 9s\ntsumo 1p" ) );
		assertEquals( "しゃち\nreach 9p\n-\nron\n" , play( "kyoku 0 0 1m 123m456p678s2p9p55z\ntsumo 3p\nsute 2 5z\nsute 3 1p" ) );
	}

	@Test
	public void ronOnDiscardAndOnKakan() throws Exception
	{
		// 123m456p789s23s44z waits on 1s or 4s, so it wins on seat 1's discarded 1s and again on
		// the 4s that seat 2 adds in kakan.
		assertEquals( "しゃち\nron\nron\n" , play( "kyoku 0 0 1m 123m456p789s23s44z\nsute 1 1s\nkakan 2 4s" ) );
	}

	@Test
	public void ponOfValueHonourThenChiiFromLeft() throws Exception
	{
		assertEquals( "しゃち\npon, sute 5p\nchii, sute 8p\n" , play( "kyoku 0 1 1m 89m123p58p55z1z179s\nsute 2 5z\nsute 3 7m" ) );
	}

	@Test
	public void chiiOnlyFromLeft() throws Exception
	{
		assertEquals( "しゃち\npon, sute 5p\n-\n-\nchii, sute 8p\n" , play( "kyoku 0 1 1m 46m123p58p55z1z179s\nsute 2 5z\nsute 1 5m\nsute 2 5m\nsute 3 5m" ) );
	}

	@Test
	public void firstDrawNagareAndAgariWithNoConnectedTiles() throws Exception
	{
		// With 5z drawn, the first hand holds eleven kinds of terminals and honours, so nagare is
		// allowed and chosen. The second kyoku line resets the table, and 147m258p369s1234z plus
		// 1z ends in agari.
		assertEquals( "しゃち\nnagare\nagari\n" , play( "kyoku 0 0 9m 19m19p19s1234z567m\ntsumo 5z\nkyoku 0 0 9m 147m258p369s1234z\ntsumo 1z" ) );
	}

	@Test
	public void exchangeAfterRiichiKeepsDiscardingDraws() throws Exception
	{
		assertEquals( "しゃち\nreach 4z\nok\nsute 9s\n" , play( "kyoku 0 0 1m 123m456p678s23p9p4z\ntsumo 9p\nexchange\ntsumo 9s" ) );
		assertEquals( "しゃち\npon, sute 4z\nok\n-\n" , play( "kyoku 0 1 1m 234m567p11s9s55z1z4z\nsute 2 5z\nexchange\nsute 3 4m" ) );
	}
}
