// Stand-in for the game's API: a hand, its concealed tiles and its open melds.
package jp.gr.java_conf.ishihata.mj_ai;

public interface MJITehaiReader
{
	MJIHaiReader[] getTehai();	// a fresh array on each call
	MJIHaiReader[][] getMinshuns();
	MJIHaiReader[][] getMinkos();
	MJIHaiReader[][] getMinkans();
}
