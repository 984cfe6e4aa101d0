/**
 * Holds a low key, a high key and the low and high terms of an interval ratio as four plain ints.
 * Every constructor writes them through setInter in that order. The array form reads elements 0 to
 * 3. The row form takes columns 0 and 1 of row m from its own Interval table.
 */
public class Inter{
private	int	lkey,hkey,lint,hint;
private Interval I = new Interval();

	//Constructor
	public Inter(){
		setInter(0,0,0,0);
	}
	public Inter(int lk,int hk,int li,int hi){
		setInter(lk,hk,li,hi);
	}
	public Inter(int[] a){
		setInter(a[0],a[1],a[2],a[3]);
	}
	public Inter(Inter a){
		setInter(a.getLkey(),a.getHkey(),a.getLint(),a.getHint());
	}
	/**
	 * m is a row of the Interval ratio table, 0 to 31; m=17 stores lint 3 and hint 2.
	 */
	public Inter(int low,int high,int m){
		setInter(low, high, I.getIlow(m), I.getIhigh(m));
	}
	//Set
	public void setInter(int lk,int hk,int li,int hi){
		lkey = lk;
		hkey = hk;
		lint  = li;
		hint  = hi;
	}
	public void setLkey(int lk){
		lkey = lk;
	}
	public void setHkey(int hk){
		hkey = hk;
	}
	public void setLint(int li){
		lint = li;
	}
	public void setHint(int hi){
		hint = hi;
	}
	//Get
	public int getLkey(){
		return( lkey );
	}
	public int getHkey(){
		return( hkey );
	}
	public int getLint(){
		return( lint );
	}
	public int getHint(){
		return( hint );
	}
}
