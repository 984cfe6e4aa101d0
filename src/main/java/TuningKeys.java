/***************************************
 * Tuning Keys: inharmonicity and cents of each key
 ****************************************/
public class TuningKeys{
private final	int		A37=36,A49=48,Oct=12;
private final	double	AA=440.0;		//A49 [Hz]
private final	long	WAIT=20;		//Pause after each key of a run [ms]
private	int		kb;
private	double[]	inha,cent;
private	boolean		inh;
private	volatile boolean	run;

	//Constructor
	public TuningKeys(int kb){
		this.kb = kb;
		inha = new double[kb];
		cent = new double[kb];
	}
	//Inharmonicity: the cents by which partial 1 is sharp
	public void setAllInha(double[] d){
		inha = d;
		inh  = true;
	}
	public boolean isInha(){
		return( inh );
	}
	public double getInha(int k){
		return( inha[k] );
	}
	//Partial b is sharp by inha*b*b cents
	public double getInha(int k,int b){
		return( inha[k]*b*b );
	}
	//Cent: offset from the equal temperament
	public void setAllCent(double[] c){
		cent = c;
	}
	public void setCent(int k,double c){
		cent[k] = c;
	}
	public void addCent(int k,double c){
		cent[k] += c;
	}
	public double getCent(int k){
		return( cent[k] );
	}
	public double getFreq(int k){
		return( AA*Math.pow(2.0,(k-A49)/12.0+cent[k]/1200.0) );
	}
	//What partial b really sounds
	public double getIfreq(int k,int b){
		return( b*getFreq(k)*Math.pow(2.0,getInha(k,b)/1200.0) );
	}
	public double getIcent(int k,int b){
		return( cent[k]+getInha(k,b) );
	}
	//Tune in a thread of its own; isRun() is true until the last key is set
	public void startRun(final double beats){
		run = true;
		new Thread(){
			public void run(){
				try{
					tune(beats,WAIT);
				}finally{
					run = false;
				}
			}
		}.start();
	}
	public boolean isRun(){
		return( run );
	}
	/**
	 * A49 to 440 Hz, A37 from A49 by the octave, keys 38..48 evenly between them, then each key
	 * above A49 from the key an octave below, going up, and each key below A37 from the key an
	 * octave above, going down. Pauses wait ms after each key.
	 */
	public void tune(double beats,long wait){
	double	lo,hi;

		set_partial(A49,1,AA,wait);
		octave(A37,A49,beats,false,wait);
		lo = getIcent(A37,1);
		hi = getIcent(A49,1);
		for(int k=A37+1;k<A49;k++){
			cent[k] = lo+(hi-lo)*(k-A37)/Oct-getInha(k,1);
			pause(wait);
		}
		for(int k=A49+1;k<kb;k++){
			octave(k-Oct,k,beats,true,wait);
		}
		for(int k=A37-1;k>=0;k--){
			octave(k,k+Oct,beats,false,wait);
		}
	}
	//The high key's partial beats `beats` above the low key's: set the high key (up) or the low
	private void octave(int low,int high,double beats,boolean up,long wait){
	Inter	it = new Inter(low,high,0);

		if(up){
			set_partial(high,it.getHint(),getIfreq(low,it.getLint())+beats,wait);
		}else{
			set_partial(low,it.getLint(),getIfreq(high,it.getHint())-beats,wait);
		}
	}
	//Set key k so that its partial b sounds f [Hz]
	private void set_partial(int k,int b,double f,long wait){
		cent[k] += 1200.0*Math.log(f/getIfreq(k,b))/Math.log(2.0);
		pause(wait);
	}
	private void pause(long wait){
		try{
			Thread.sleep(wait);
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}
	}
}
