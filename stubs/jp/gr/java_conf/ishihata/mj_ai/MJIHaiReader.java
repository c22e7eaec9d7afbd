// Stand-in for the game's API: a tile, numbered 0-33.
package jp.gr.java_conf.ishihata.mj_ai;

public interface MJIHaiReader
{
	int getHaiNo();
	boolean hasAttribute( int attr );
}
