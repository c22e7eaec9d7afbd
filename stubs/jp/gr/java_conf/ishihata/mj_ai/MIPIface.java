// Stand-in for the game's API: what the table answers to a player.
package jp.gr.java_conf.ishihata.mj_ai;

public interface MIPIface
{
	int getVisibleHais( int hai );	// copies of hai seen on the table
	int getAgariScore();	// score if the tile on offer completes the hand, else 0
	boolean isSSPutoable();
	boolean isKKHaiable();
	boolean getMachi( MJITehaiReader tehai , boolean machi[] );
	boolean getMachi( boolean machi[] );
	boolean isHaiThrowable( int hai );
	int getCha();
	int getKyoku();
	int[] getDora();
	MJITehaiReader getTehai();
	MJIKawahaiReader[] getKawa( int player );
}
