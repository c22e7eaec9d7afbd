// Stand-in for the game's table, not the game: it loads a player class, plays the game's part for
// seat 0 alone from a script of table events on standard input (see README), and prints the answers.
package jp.gr.java_conf.ishihata.mj_ai;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MJTable implements MIPIface
{
	private String ai_class;
	private MJ_AI ai;
	private MJITehai tehai = new MJITehai();
	private List<List<MJIHai>> kawa = new ArrayList<>();
	private int seen[] = new int[34];	// copies seen on the table
	private int kyoku, cha, dora;
	private MJIHai offer;	// the tile on offer
	private boolean first;	// first draw, no call yet
	private int kuikae = -1;	// the kind just called

	public MJTable( String ai_class ) throws Exception
	{
		this.ai_class = ai_class;
		ai = load();
	}

	public static void main( String args[] ) throws Exception
	{
		new MJTable( args[0] ).run( new BufferedReader( new InputStreamReader( System.in , StandardCharsets.UTF_8 ) ) , new PrintStream( System.out , true , "UTF-8" ) );
	}

	public void run( BufferedReader in , PrintStream out ) throws Exception
	{
		out.println( ai.getName() );
		String line;
		while( (line = in.readLine()) != null ){
			if( line.trim().isEmpty() ) continue;
			String a = event( line.trim().split( "\\s+" ) );
			if( a != null ) out.println( line + ": " + a );
		}
	}

	private MJ_AI load() throws Exception
	{
		MJ_AI a = (MJ_AI)Class.forName( ai_class ).getDeclaredConstructor().newInstance();
		a.initialize( this );
		return a;
	}

	private String event( String w[] ) throws Exception
	{
		switch( w[0] ){
			case "kyoku":
				kyoku = Integer.parseInt( w[1] );
				cha = Integer.parseInt( w[2] );
				dora = tiles( w[3] )[0];
				tehai = new MJITehai();
				for( int h : tiles( w[4] ) ) tehai.addHaiToTehai( new MJIHai( h , 0 ) );
				kawa.clear();
				for( int p=0;p<4;p++ ) kawa.add( new ArrayList<>() );
				seen = new int[34];
				seen[dora]++;
				offer = null;
				first = true;
				kuikae = -1;
				ai.onStartKyoku( kyoku , cha );
				return null;
			case "tsumo":
				offer = hai( w[1] );
				int r = ai.onSutehai( tehai , offer );
				first = false;
				return r == 2048 ? "agari" : r == 4096 ? "nagare" : discard( r , offer );
			case "sute":
				return sute( Integer.parseInt( w[1] ) , hai( w[2] ) );
			case "kakan":
				int p = Integer.parseInt( w[1] );
				offer = hai( w[2] );
				seen[offer.getHaiNo()]++;
				return ai.onAction( 131072 , p , p , offer ) == 524288 ? "ron" : "-";
			case "exchange":
				MJ_AI n = load();
				if( !n.isExchangeable() || !n.onExchange( 0 ) ) return "-";
				ai = n;
				return "ok";
		}
		return "?";
	}

	// Seat 0 discards the index r & 255 (past the hand: the drawn tile); 512 in r is riichi.
	private String discard( int r , MJIHai drawn )
	{
		if( drawn != null ) tehai.addHaiToTehai( drawn );
		MJIHai d = tehai.removeHaiFromTehai( Math.min( r & 255 , tehai.getTehai().length - 1 ) );
		boolean reach = (r & 512) != 0;
		MJIHai k = new MJIHai( d.getHaiNo() , reach ? 1 : 0 );
		kawa.get( 0 ).add( k );
		seen[k.getHaiNo()]++;
		kuikae = -1;
		ai.onAction( reach ? 512 : 256 , 0 , 0 , k );
		return (reach ? "reach " : "sute ") + name( k.getHaiNo() );
	}

	// Seat p discards t: seat 0 may win on it or call it (pon, chii as lowest, highest, middle tile).
	private String sute( int p , MJIHai t )
	{
		int h = t.getHaiNo();
		offer = t;
		kawa.get( p ).add( t );
		seen[h]++;
		int r = ai.onAction( 256 , p , p , t );
		if( r == 524288 ) return "ron";
		int i = Arrays.asList( 8192 , 16384 , 32768 , 65536 ).indexOf( r );
		if( i < 0 ) return "-";
		int d[][] = { {0,0} , {1,2} , {-2,-1} , {-1,1} };
		MJIHaiReader m[] = { take( h+d[i][0] ) , take( h+d[i][1] ) , t };
		(i == 0 ? tehai.minkos : tehai.minshuns).add( m );
		kuikae = h;
		first = false;
		offer = null;
		ai.onAction( r , 0 , p , t );
		return (i == 0 ? "pon, " : "chii, ") + discard( ai.onSutehai( tehai , null ) , null );
	}

	private MJIHai take( int k )
	{
		MJIHaiReader hs[] = tehai.getTehai();
		int i = 0;
		while( hs[i].getHaiNo() != k ) i++;
		seen[k]++;
		return tehai.removeHaiFromTehai( i );
	}

	public int getVisibleHais( int i ){ return seen[i]; }
	public int getAgariScore(){ return offer != null && complete( counts( tehai , offer ) , false ) ? 1000 : 0; }
	public boolean isHaiThrowable( int i ){ return i != kuikae; }
	public int getCha(){ return cha; }
	public int getKyoku(){ return kyoku; }
	public MJITehaiReader getTehai(){ return tehai; }
	public MJIKawahaiReader[] getKawa( int p ){ return kawa.get( p ).toArray( new MJIKawahaiReader[0] ); }
	public boolean getMachi( boolean machi[] ){ return getMachi( tehai , machi ); }

	public boolean getMachi( MJITehaiReader t , boolean machi[] )
	{
		int c[] = counts( t , null );
		boolean any = false;
		for( int i=0;i<34;i++ ){
			c[i]++;
			machi[i] = complete( c , false );
			any |= machi[i];
			c[i]--;
		}
		return any;
	}

	// The tile after the indicator, in a cycle of its suit, of the winds or of the dragons.
	public int[] getDora()
	{
		int base = dora < 27 ? dora/9*9 : dora < 31 ? 27 : 31;
		int n = dora < 27 ? 9 : dora < 31 ? 4 : 3;
		return new int[]{ base + (dora - base + 1)%n };
	}

	// First draw: nine or more kinds of terminals and honours.
	public boolean isKKHaiable()
	{
		int c[] = counts( tehai , offer ), n = 0;
		for( int i=0;i<34;i++ ){
			if( c[i] > 0 && (i >= 27 || i%9 == 0 || i%9 == 8) ) n++;
		}
		return first && n >= 9;
	}

	// First draw: one pair, no triplet, no two tiles of a suit one or two apart.
	public boolean isSSPutoable()
	{
		int c[] = counts( tehai , offer ), pairs = 0;
		boolean ok = first;
		for( int i=0;i<34;i++ ){
			if( c[i] == 2 ) pairs++;
			if( c[i] > 2 ) ok = false;
			if( c[i] > 0 && i < 27 && (i%9 < 8 && c[i+1] > 0 || i%9 < 7 && c[i+2] > 0) ) ok = false;
		}
		return ok && pairs == 1;
	}

	private static int[] counts( MJITehaiReader t , MJIHaiReader plus )
	{
		int c[] = new int[34];
		for( MJIHaiReader h : t.getTehai() ) c[h.getHaiNo()]++;
		if( plus != null ) c[plus.getHaiNo()]++;
		return c;
	}

	// Whether the counts are sets (runs, triplets) and one pair.
	private static boolean complete( int c[] , boolean atama )
	{
		int p = 0;
		while( p < 34 && c[p] == 0 ) p++;
		if( p == 34 ) return atama;
		boolean ok = false;
		if( !atama && c[p] >= 2 ){
			c[p] -= 2;
			ok = complete( c , true );
			c[p] += 2;
		}
		if( !ok && c[p] >= 3 ){
			c[p] -= 3;
			ok = complete( c , atama );
			c[p] += 3;
		}
		if( !ok && p < 27 && p%9 < 7 && c[p+1] > 0 && c[p+2] > 0 ){
			c[p]--; c[p+1]--; c[p+2]--;
			ok = complete( c , atama );
			c[p]++; c[p+1]++; c[p+2]++;
		}
		return ok;
	}

	// Tiles written 1m-9m, 1p-9p, 1s-9s, 1z-7z, or packed as in 123m456p.
	private static int[] tiles( String s )
	{
		List<Integer> l = new ArrayList<>();
		int start = 0;
		for( int i=0;i<s.length();i++ ){
			int suit = "mpsz".indexOf( s.charAt( i ) );
			if( suit < 0 ) continue;
			for( int j=start;j<i;j++ ) l.add( suit*9 + s.charAt( j ) - '1' );
			start = i+1;
		}
		return l.stream().mapToInt( Integer::intValue ).toArray();
	}

	private static MJIHai hai( String s ){ return new MJIHai( tiles( s )[0] , 0 ); }
	private static String name( int h ){ return (h%9+1) + "" + "mpsz".charAt( h/9 ); }
}
