// Stand-in for the game's API: a tile in a player's discards; attribute 1 marks the riichi tile.
package jp.gr.java_conf.ishihata.mj_ai;

public interface MJIKawahaiReader
{
	MJIHaiReader getHai();
	boolean hasAttribute( int attr );
}
