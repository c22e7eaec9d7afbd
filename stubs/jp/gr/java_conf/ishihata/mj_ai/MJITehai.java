// Stand-in for the game's API: an editable hand.
package jp.gr.java_conf.ishihata.mj_ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MJITehai implements MJITehaiReader
{
	private List<MJIHai> hais = new ArrayList<>();
	List<MJIHaiReader[]> minshuns = new ArrayList<>();
	List<MJIHaiReader[]> minkos = new ArrayList<>();

	public MJITehai()
	{
	}

	public MJITehai( MJITehaiReader t )
	{
		for( MJIHaiReader h : t.getTehai() ) hais.add( new MJIHai( h ) );
		minshuns.addAll( Arrays.asList( t.getMinshuns() ) );
		minkos.addAll( Arrays.asList( t.getMinkos() ) );
	}

	public MJIHaiReader[] getTehai(){ return hais.toArray( new MJIHaiReader[0] ); }
	public MJIHaiReader[][] getMinshuns(){ return minshuns.toArray( new MJIHaiReader[0][] ); }
	public MJIHaiReader[][] getMinkos(){ return minkos.toArray( new MJIHaiReader[0][] ); }
	public MJIHaiReader[][] getMinkans(){ return new MJIHaiReader[0][]; }

	public MJIHai removeHaiFromTehai( int index ){ return hais.remove( index ); }
	public void addHaiToTehai( MJIHai h ){ hais.add( h ); }
}
