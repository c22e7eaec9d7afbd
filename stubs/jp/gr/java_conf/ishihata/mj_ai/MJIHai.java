// Stand-in for the game's API: a tile, also usable as a discard.
package jp.gr.java_conf.ishihata.mj_ai;

public class MJIHai implements MJIHaiReader , MJIKawahaiReader
{
	private int hai_no;
	private int attr;

	public MJIHai( int hai_no , int attr )
	{
		this.hai_no = hai_no;
		this.attr = attr;
	}

	public MJIHai( MJIHaiReader h )
	{
		this( h.getHaiNo() , h.hasAttribute( 1 ) ? 1 : 0 );
	}

	public int getHaiNo(){ return hai_no; }
	public boolean hasAttribute( int a ){ return (attr & a) != 0; }
	public MJIHaiReader getHai(){ return this; }
}
