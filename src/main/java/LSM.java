/*
 * Fits y = A·e^(B·x) to per-key values by least squares on log y, with x as key numbers 1 to 88.
 * The getters run the fit lazily and cache A and B in lsm.
 */
import java.text.DecimalFormat;

public class LSM{
private double[]	lsm;
private	double[]	work;
private DecimalFormat df1=new DecimalFormat("#0.0##");
private final	int	KB=88;			//88 Key Number
private final int	AA=0,BB=1;		//Y=A*e^(Bx)

	public	LSM(double[] work){
		this.lsm = new double[2];
		this.work = work;
	}
	public	double[]	getLSM(){
		// A zero coefficient marks "not yet fitted", so a zero result is refitted on every call.
		if(lsm[AA]==0){
			calcLSM(work);
		}
		return(lsm);
	}
	public	double	getLSMA(){	//a
		if(lsm[AA]==0){
			calcLSM(work);
		}
		return(lsm[AA]);
	}
	public	double	getLSMB(){	//b
		if(lsm[BB]==0){
			calcLSM(work);
		}
		return(lsm[BB]);
	}
	public void	calcLSM(double[] work){
	double	xi,xi2,xlogy,logy;
	double	x2ave,xyave,xave,yave;
	double	ai,bi;
	int	cnt;

		xi=xi2=xlogy=logy=0.0;
		cnt=0;
		// work needs at least 88 entries, and keys whose value is not positive are skipped.
		for(int	i=0;i<KB;i++){
			if(work[i]>0){
				ai=i+1.0;
				bi=Math.log(work[i]);
				xlogy += ai*bi;
				xi2   += ai*ai;
				xi    += ai;
				logy  += bi;
				cnt++;
			}
		}
		// With no positive values cnt is 0, so every average, A and B become NaN.
		x2ave=xi2/cnt;
		xyave=xlogy/cnt;
		xave=xi/cnt;
		yave=logy/cnt;
		//Calculate the Least Square Method
		lsm[AA]=Math.exp((x2ave*yave-xyave*xave)/(x2ave-xave*xave));
		lsm[BB]=(xyave-yave*xave)/(x2ave-xave*xave);

	}
	public String toString() {	//<-Object.toString()
		StringBuffer buf = new StringBuffer(48);
		buf.append(" "+dform(this.lsm[AA]));
		buf.append(" "+dform(this.lsm[BB]));
		return buf.toString();
	}
	public String	dform(double d){
		return df1.format((float)d);
	}
}
