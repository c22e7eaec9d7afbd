/*
 * Chooses discards, riichi, tsumo and ron wins, and calls on other players' discards for a mahjong
 * player driven through MJ_AI callbacks. Hands are kept as counts per tile index 0 to 33: 0 to 26
 * are number tiles in runs of nine, and 27 to 33 are honors. onStartKyoku and onExchange rebuild
 * the flags and a baseline score. onAction tracks our own riichi, calls and discards, and asks
 * koe_req whether to call. onSutehai tries each discard through calc_sutehai, which rates the hand
 * that is left with the recursive eval_tehai_sub. All paths share te_cnt and sthai as scratch
 * state that each evaluation changes and then restores.
 */
package jp.gr.java_conf.ishihata.maujong_ais;

import jp.gr.java_conf.ishihata.mj_ai.MIPIface;
import jp.gr.java_conf.ishihata.mj_ai.MJIHai;
import jp.gr.java_conf.ishihata.mj_ai.MJIHaiReader;
import jp.gr.java_conf.ishihata.mj_ai.MJIKawahaiReader;
import jp.gr.java_conf.ishihata.mj_ai.MJITehai;
import jp.gr.java_conf.ishihata.mj_ai.MJITehaiReader;
import jp.gr.java_conf.ishihata.mj_ai.MJ_AI;

public class MJAI_Shachi extends MJ_AI
{
	/**
	 * Every scoring branch changes these counts and puts back what it removed before it returns.
	 */
	private int te_cnt[] = new int[34];	// 手牌テーブル
	private boolean machi[] = new boolean[34];	// 待ち牌テーブル
	private boolean anpai[] = new boolean[34];	// 安牌テーブル
	private boolean menzen = true;	// 門前
	private boolean reach_flag = false;	// 立直
	private boolean nakiok_flag = false;	// 鳴いてもよいか
	private boolean tenpai_flag = false;	// 聴牌
	/**
	 * Baseline set by calc_sutehai, onStartKyoku or onExchange; koe_req makes a call only when the
	 * hand after the call scores above it.
	 */
	private int tehai_score = 0;	// 手牌評価値

	/**
	 * Tile index being tried as the discard, or -1 for none; waits on it are not scored, the same
	 * as waits on safe tiles.
	 */
	private int sthai = -1;	// 捨て牌

	/**
	 * The host's visible counts plus our own hand and the drawn tile, so a wait that our own tiles
	 * block scores lower.
	 */
	private int visible_hais[] = new int[34];	// 見えている牌の枚数

	private MIPIface iface;

	/**
	 * 初期化
	 */
	public boolean initialize( MIPIface i )
	{
		iface = i;
		return true;
	}

	/**
	 * 名前を返す
	 */
	public String getName()
	{
		return "しゃち";
	}

	/**
	 * 手牌テーブルの設定
	 */
	private void set_te_cnt(MJITehaiReader tehai)
	{
		int i;
		// Cleared first because the table is reused from one call to the next.
		for( i=0;i<34;i++ ) te_cnt[i] = 0;
		MJIHaiReader hais[] = tehai.getTehai();
		for( i=0;i<hais.length;i++ ){
			te_cnt[hais[i].getHaiNo()]++;
		}
	}

	private void set_visible_hais( MJITehaiReader tehai , MJIHaiReader tsumohai )
	{
		int i;
		for( i=0;i<34;i++ ){
			visible_hais[i] = iface.getVisibleHais( i );
		}
		MJIHaiReader hais[] = tehai.getTehai();
		for( i=0;i<hais.length;i++ ){
			visible_hais[hais[i].getHaiNo()]++;
		}
		if( tsumohai != null ){
			visible_hais[tsumohai.getHaiNo()]++;
		}
	}

	/**
	 * 捨て牌選択
	 */
	public int onSutehai(MJITehaiReader te , MJIHaiReader tsumohai )
	{
		// A drawn wait tile with a positive agari score declares tsumo before any other choice is
		// made.
		if( tsumohai != null && machi[tsumohai.getHaiNo()] ){
			if( iface.getAgariScore() > 0 ){	// アガリなら
				return 2048;	// ツモアガリ
			}
		}

		if( reach_flag ){
			// 269 is 256 combined with index 13, so the drawn tile is discarded.
			return 269;	// リーチ中はツモ切り
		}

		if( iface.isSSPutoable() ){
			return 2048;
		}

		if( iface.isKKHaiable() ){
			return 4096;
		}
		// Works on a copy, so the trial discard below leaves the host's hand untouched.
		MJITehai tehai = new MJITehai( te );
		set_te_cnt( tehai );
		if( tsumohai != null ){
			te_cnt[tsumohai.getHaiNo()]++;
		}
		boolean mc[] = new boolean[34];
		int rchk = 256;
		
		set_visible_hais( te , tsumohai );
	
		int hai = calc_sutehai( tehai , tsumohai );
		MJIHaiReader tehai_hais[] = tehai.getTehai();
		
		// In a closed hand, the hand left after the chosen discard is built and its waits are
		// found; 512 replaces 256 only when some wait tile has fewer than four copies among our
		// counts and the visible tiles.
		if( menzen ){
			// Index 13 means the drawn tile goes, so the hand as it stands is already the hand
			// after the discard.
			if( hai < tehai_hais.length ){
				tehai.removeHaiFromTehai( hai );
				tehai.addHaiToTehai( new MJIHai(tsumohai) );	// 切りリーチ
			}
			iface.getMachi( tehai , mc );
			for( int i=0;i<34;i++ ){
				if( mc[i] && (te_cnt[i] + iface.getVisibleHais(i)) < 4 ){
					rchk = 512;
					break;
				}
			}
		}
		
		// Brings te_cnt in line with the hand that is left after the discard.
		if( hai < tehai_hais.length ){
			te_cnt[tehai_hais[hai].getHaiNo()] --;
		}
		else{
			te_cnt[tsumohai.getHaiNo()] --;
		}

		return hai | rchk;
	}

	/**
	 * Returns the best score over all ways to split te_cnt into sets, pairs and partial waits;
	 * each level takes the lowest held index and removes at least one tile, so the recursion ends.
	 */
	private int eval_tehai_sub( boolean atama_flag )
	{
		int p = 0;
		int kazu;
		int c;
		int sc_max = 0;
		
		for( ;p<34;p++ ){
			if( te_cnt[p] > 0 ){
				break;
			}
		}
		if( p == 34 ){
			return 0;	// 再帰終了
		}

		c = te_cnt[p];
		if( c >= 3 ){
			te_cnt[p] -= 3;
			sc_max = eval_tehai_sub( atama_flag ) + 10;
			te_cnt[p] += 3;
		}
		if( c >= 2 ){
			te_cnt[p] -= 2;
			// Only the first pair gets the extra 4, because deeper levels run with atama_flag set
			// to true.
			int sc = eval_tehai_sub( true ) + 3 + (atama_flag ? 0 : 4);	// 雀頭がまだなければ加点
			if( sc > sc_max ) sc_max = sc;
			te_cnt[p] += 2;
		}
		// p%9 is the rank within a suit; the kazu bounds keep every shape inside one suit.
		if( p < 27 ){  // 数牌なら
			kazu = p%9;
			if( kazu < 7 ){
				if( te_cnt[p+2] > 0 ){
					te_cnt[p]--;
					te_cnt[p+2]--;
					if( !anpai[p+1] && sthai != p+1 ){
						// Example: ranks 3 and 5 with two of rank 4 visible score 4 - 2 = 2.
						int sc = eval_tehai_sub( atama_flag ) + 4 - visible_hais[p+1];	// カンチャン
						if( sc > sc_max ) sc_max = sc;
						
						// Three tiles two apart leave two gaps, p+1 and p+3, worth 8 less the
						// visible count of each gap.
						if( kazu < 5 && te_cnt[p+4] > 0 && !anpai[p+3] && sthai != p+3 && visible_hais[p+3] < 4 ){ 	// リャンカン
							te_cnt[p+4]--;
							sc = eval_tehai_sub( atama_flag ) + 8 - visible_hais[p+1] - visible_hais[p+3];
							if( sc > sc_max ) sc_max = sc;
							te_cnt[p+4]++;
						}
					}
					
					if( te_cnt[p+1] > 0 ){
						te_cnt[p+1]--;
						int sc = eval_tehai_sub( atama_flag ) + 10;
						if( sc > sc_max ) sc_max = sc;
						te_cnt[p+1]++;
					}

					te_cnt[p]++;
					te_cnt[p+2]++;
				}
			}
			if( kazu < 8 ){
				if( te_cnt[p+1] > 0 ){
					boolean chk = false;
					// The two-sided shape is skipped when either outer tile is safe or is the
					// trial discard.
					if( kazu > 0 && (anpai[p-1] || sthai == p-1) ) chk=true;
					if( kazu < 7 && (anpai[p+2] || sthai == p+2) ) chk=true;
					if( !chk ){
						te_cnt[p]--;
						te_cnt[p+1]--;
						// Example: ranks 4 and 5 (kazu 3) score 8 less the visible counts of ranks
						// 3 and 6; ranks 1 and 2 (kazu 0) score 4 less the count of rank 3 only.
						int sc = eval_tehai_sub( atama_flag ) + 4 + ((kazu > 0 && kazu < 7 ) ? 4 : 0 );		// リャンメン・ペンチャン
						if( kazu > 0 ) sc -= visible_hais[p-1];
						if( kazu < 7 ) sc -= visible_hais[p+2];
						if( sc > sc_max ) sc_max = sc;
						te_cnt[p]++;
						te_cnt[p+1]++;
					}
				}
			}
		}
		// Dropping p as a lone tile is always tried, so the score is never below 0.
		te_cnt[p]--;
		int sc = eval_tehai_sub( atama_flag );
		if( sc > sc_max ) sc_max = sc;
		te_cnt[p]++;
		
		return sc_max;
	}
	
	private int calc_sutehai( MJITehai tehai , MJIHaiReader tsumohai )
	{
		// Starting at -1 means the first throwable tile is always taken; on a tie the lowest index
		// stays.
		int sc_max = -1;
		int sh = 0;
		for( int i=0;i<34;i++ ){
			if( te_cnt[i] != 0 && iface.isHaiThrowable(i) ){
				te_cnt[i] --;
				sthai = i;
				int sc = eval_tehai();
				if( sc > sc_max ){
					sc_max = sc;
					sh = i;
				}
				te_cnt[i] ++;
			}
		}
		tehai_score = sc_max;
		// Maps the chosen tile kind to its first position in the hand, or to 13 when only the
		// drawn tile has it.
		int ret = search( tehai , sh );
		MJIHaiReader tehai_hais[] = tehai.getTehai();
		if( ret >= 0 && ret < tehai_hais.length 
		&&	tsumohai != null 
		&&	tehai_hais[ret].getHaiNo() == tsumohai.getHaiNo() 
		&& 	tehai_hais[ret].hasAttribute( 1 ) ){
			return 13;		// 手牌側が属性付きの同じ牌ならツモ切り
		}
		else if( ret >= 0 && ret < 13 ){
			return ret;
		}
		return 13;
	}

	/**
	 * 手牌の評価
	 */
	private int eval_tehai()
	{
		// The recursion restores te_cnt, so this adds a value for every held tile; two 5s that
		// match a dora add 2 × 2 = 4.
		int ret = eval_tehai_sub( false );
		for( int i=0;i<34;i++ ){
			if( te_cnt[i] != 0 ){
				ret += eval_hai(i) * te_cnt[i];
			}
		}
		return ret;
	}

	/**
	 * 牌の評価
	 */
	private int eval_hai( int hai )
	{
		int ret = 0;
		if( hai < 27 ){
			ret ++;	// 数牌
		}
		else if( iface.getVisibleHais(hai) < 2 && (hai > 30 || hai == iface.getCha()+27 || hai == iface.getKyoku()/4+27) ){
			ret ++;
		}

		int doras[] = iface.getDora();
		// Each matching dora entry adds one more point.
		for( int j=0;j<doras.length;j++ ){
			if( hai == doras[j] ){
				ret++;
			}
		}
		return ret;
	}

	/**
	 * 動作通知
	 */
	public int onAction( int action , int player_no , int target_no , MJIHaiReader hai )
	{
		switch( action ){
			case 256:	// 捨て牌
				break;

			case 512:	// リーチ宣言
				if( player_no == 0 ){
					reach_flag = true;
				}
				break;

			case 131072:	// 他家の牌が待ち牌ならロン
				// Otherwise control falls through into the call cases, which change flags only for
				// player 0, and returns 0.
				if( player_no != 0 && player_no == target_no && machi[hai.getHaiNo()] ){
					return 524288;
				}
			case 8192:		// 鳴き
			case 16384:
			case 32768:
			case 65536:
				// Our own call opens the hand and allows further calls.
				if( player_no == 0 ){
					menzen = false;
					nakiok_flag = true;
				}
			default:
				return 0;
		}

		// Only cases 256 and 512 get here. An own discard becomes safe, and the waits and the
		// tenpai flag are refreshed, so no call is asked for in tenpai or riichi.
		// Others' discards may be called, with chii allowed only from player 3.
		if( player_no == 0 ){
			anpai[hai.getHaiNo()] = true;
			tenpai_flag = iface.getMachi( machi );
			return 0;
		}
		return koe_req( hai , player_no == 3 );
	}

	/**
	 * 鳴き選択
	 */
	private int koe_req( MJIHaiReader h , boolean chii_flag )
	{
		int sc = 0;
		int hai = h.getHaiNo();
		
		MJITehaiReader tehai = iface.getTehai();
		// Reloaded from the host's hand, since the count table may hold an earlier trial state.
		set_te_cnt( tehai );	// テーブル更新

		// アガリ
		if( machi[hai] ){
			if( iface.getAgariScore() > 0 ){
				return 524288;
			}
		}

		if( tenpai_flag ) return 0;
		
		// During call scoring no tile is kept out of the wait shapes.
		sthai = -1;
		
		if( te_cnt[hai] >= 2 ){ // ポン
			if( hai < 27 ){
				if( nakiok_flag ){
					te_cnt[hai] -= 2;
					sc = eval_tehai();
					te_cnt[hai] += 2;
					// The pair leaves the hand and the triplet's tile value plus 7 is added back;
					// for example, a dora-matching number tile adds 2 × 3 + 7 = 13.
					if( sc + eval_hai(hai) * 3 + 7 > tehai_score ) return 8192;
				}
			}
			else{
				// Honors are called with exactly two held when the index is at least 31, matches
				// either offset from 27, or the hand is already open; no score check is made.
				if( te_cnt[hai] == 2 && (hai >= 31 || hai-27 == iface.getCha() || hai-27 == iface.getKyoku()/4 || nakiok_flag ) ) return 8192;
			}
		}

		// Chii needs an open hand and a discard from player 3.
		if( !nakiok_flag || !chii_flag ) return 0;
		if( hai >= 27 ) return 0;
		int kazu = hai%9;

		// ちー
		if( kazu < 7 && te_cnt[hai+1] > 0 && te_cnt[hai+2] > 0 ){
			te_cnt[hai+1]--;
			te_cnt[hai+2]--;
			sc = eval_tehai() + eval_hai(hai) + eval_hai(hai+1) + eval_hai(hai+2);
			te_cnt[hai+1]++;
			te_cnt[hai+2]++;
			if( sc + 5 > tehai_score ) return 16384;
		}
		if( kazu > 1 && te_cnt[hai-1] > 0 && te_cnt[hai-2] > 0 ){
			te_cnt[hai-1]--;
			te_cnt[hai-2]--;
			sc = eval_tehai() + eval_hai(hai) + eval_hai(hai-1) + eval_hai(hai-2);
			te_cnt[hai-1]++;
			te_cnt[hai-2]++;
			if( sc + 5 > tehai_score ) return 32768;
		}
		if( kazu > 0 && kazu < 8 && te_cnt[hai-1] > 0 && te_cnt[hai+1] > 0 ){
			te_cnt[hai-1]--;
			te_cnt[hai+1]--;
			sc = eval_tehai() + eval_hai(hai) + eval_hai(hai+1) + eval_hai(hai-1);
			te_cnt[hai-1]++;
			te_cnt[hai+1]++;
			if( sc + 5 > tehai_score ) return 65536;
		}
		return 0;
	}

	/**
	 * 局開始を通知
	 */
	public void onStartKyoku(int kyoku,int cha)
	{
		for( int i=0;i<34;i++ ) anpai[i] = false;
		MJITehaiReader tehai = iface.getTehai();
		tenpai_flag = iface.getMachi( tehai,machi );
		reach_flag = false;
		menzen = true;
		nakiok_flag = false;
		sthai = -1;
		tehai_score = eval_tehai();
	}

	/**
	 * 交換時に呼び出される
	 */
	public boolean onExchange( int state )
	{	
		for( int i=0;i<34;i++ ) anpai[i] = false;
		// State is rebuilt from our own discards: each one is safe, and any one with attribute 1
		// sets the riichi flag.
		MJIKawahaiReader kawa[] = iface.getKawa(0);
		for( int i=0;i<kawa.length;i++ ){
			anpai[kawa[i].getHai().getHaiNo()] = true;
			if( kawa[i].hasAttribute(1) ){
				reach_flag = true;
			}
		}
		MJITehaiReader tehai = iface.getTehai();
		tenpai_flag = iface.getMachi( tehai,machi );
		// The hand is closed only with no open runs, triplets or kans; an open hand may make
		// calls.
		menzen = (tehai.getMinshuns().length==0 && tehai.getMinkos().length==0 && tehai.getMinkans().length==0);
		nakiok_flag = !menzen;
		sthai = -1;
		set_te_cnt( tehai );
		tehai_score = eval_tehai();
		return true;	// 常に交換可能
	}

	/**
	 * 交換の可不可を返す
	 */
	public boolean isExchangeable()
	{	
		return true;	// 常に交換希望
	}

	/**
	 * Linear scan where the first match wins; a miss gives 13.
	 */
	private int search( MJITehaiReader tehai , int hai )
	{
		int i;
		MJIHaiReader hais[] = tehai.getTehai();
		int j = hais.length;
		for( i=0;i<j;i++ ){
			if( hais[i].getHaiNo() == hai ) break;
		}
		if( i == j ){
			i = 13;
		}
		return i;
	}
}
