/***************************************
 * Tuning Formula 2: the cosh curve of cosh_test
 ****************************************/
public class TuningFormula2{
private	TuningKeys	tk = new TuningKeys(cosh_test.KB);

	//Fit the cosh curve to the 88 slots (0 = no data) and return its 88 values
	public double[] getInharmonicity(double[] input){
	double[]	res;

		cosh_test.inhar = input;
		cosh_test.fit(false);
		res = cosh_test.makeCosh(cosh_test.pm,cosh_test.ih,cosh_test.grade);
		tk.setAllInha(res);
		return( res );
	}
	//The cents of TuningKeys' octave rule for the last fitted curve
	public double[] getCurve(double beats){
	double[]	res = new double[cosh_test.KB];

		tk.tune(beats,0);
		for(int k=0;k<res.length;k++){
			res[k] = tk.getCent(k);
		}
		return( res );
	}
	public String toString(){
		return( cosh_test.result() );
	}
}
