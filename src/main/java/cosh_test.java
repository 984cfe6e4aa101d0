/***************************************
 * Cosh Curve
 ****************************************/
class cosh_test{
	static	int 		KB   = 88;          //88 keyboard
	static	int			pm   = 27;          //Rest measurement
	static	int[]		key  = {12,24,36,48,60};
	static	double		ih   = 0.01;		//Inharemoniciti
	static	double		grade= 0.01;
	static	double[]	inha = {0.138,0.097,0.199,0.503,1.796};
	static	double[]	inhar;

	public static void main(String[] a){

		init_inhar();       //Initialize Inthareminiciti
		fit(true);
	}

	public static void fit(boolean print){
	//Fit the cosh curve to inhar from the start values, printing each pass if print
		double	m1,m2;
		m1=m2=0.0;
		int p1=0;
		pm   = 27;
		grade= 0.01;
		while(true){
			ih   = calc_inha();
			grade= calc_grade();
			pm   = calc_pm();
			if(print){
			    System.out.println(result());
			}
			// Stops only when a full pass leaves ih, grade and pm exactly unchanged; each fit uses
			// the others' latest values.
			if((m1==ih)&(m2==grade)&(p1==pm)){
				break;
			}
			m1=ih;
			m2=grade;
			p1=pm;
		}
	}

	public static String result(){
		return( "grade:"+(float)grade+" ih:"+(float)ih+" p:"+pm );
	}

	public static double calc_grade(){
	//Calculate the Grade of Cosh Curve
	double	gi=0.0,gp,sp,sm,mstep;

		gp   = 0.0;
		mstep = 0.01;
		sp   = diff_double(makeCosh(pm,ih,gi),inhar);
		// Step 0.01 reverses to -0.001 when the error rises, then to 0.0001, which ends the
		// search; gp is the grade before the last step.
		while( (gi>=0.0)&(gi<0.17) ){
			sm = sp;
			gp = gi;
			//Increase of grade
			gi += mstep;
			//Calculate the difference
			sp = diff_double( makeCosh(pm,ih,gi),inhar );
			if(sm-sp<0.0){
				//Reverse the step : example: mstep -> -(mstep/10)
				mstep = -mstep/10.0;
			}
			if(Math.abs(mstep)<0.001){
				break;
			}
		}
		return( gp );
	}
	public static double calc_inha(){
	//Calculate the Inharemoniciti

	double	i,sr,sp,mstep;

		i  = 0.0;
		mstep= 0.01;     //div step
		sr = sp = diff_sum( makeCosh(pm,i,grade),inhar );
		// Raises ih by 0.01 until the error rises and returns the value before the rise.
		while( (sp<=sr)&(i<=1.0) ){
			sr=sp;
			i += mstep;
			//Calculate the square of difference 
			sp = diff_sum( makeCosh(pm,i,grade),inhar );
		}
		return( i-mstep );
	}
	public static int calc_pm(){
	//Calculate the rest position
	int		pl=0;
	double	sp,sr;
		
		sr = sp = diff_sum( makeCosh(pl,ih,grade),inhar );
		// If the error never rises, stops at 49 and returns 48.
		while((sp<=sr)&(pl<49)){
			sr=sp;
			pl++;
			sp = diff_sum( makeCosh(pl,ih,grade),inhar );
		}
		return( pl-1 );
	}

	public static double diff_sum(double[] cp,double[] input){
	//Calculate the square of difference
	double sum=0.0;

		for(int i=0;i<KB;i++){
			if(input[i]!=0){
				sum += Math.pow((cp[i]-input[i]),2);
			}
		}
		return( sum );
	}
	public static double diff_double(double[] cp,double[] input){
	//Calculate the Difference : Calculate the secondary difference
	double[] resid = new double[KB];
	double sum;
	int cnt;

		sum=0.0;
		cnt=0;
        for(int i=0;i<KB;i++){
			if(input[i]!=0){
				// Residuals of measured keys only; differencing them cancels a constant offset, so
				// only the curve's shape counts.
				resid[ cnt ] = cp[i]-input[i];
				cnt++;
			}
        }
    	for(int i=1;i<cnt;i++){
    		sum += Math.pow((resid[i]-resid[i-1]),2.0);
    	}
		// With the five measured keys, four differences are averaged.
		return( sum/(cnt-1) );
	}
	
	public static double[] makeCosh(int pm,double ih,double grade){
	//Calculate cosh curve
	double[] res = new double[KB];
	double	 gain;
		
		for(int i=0;i<KB;i++){
			res[i] = get_cosh( i,pm,grade );
		}
		// Scales so index 48 equals ih; res[48] is a cosh, at least 1, so never zero.
		gain = ih / res[48];
		for(int i=0;i<KB;i++){
			res[i]=res[i]*gain;
		}
		return( res );
	}

	public static double get_cosh(int n,int rp,double gain){
		// The unscaled minimum of 1 falls at n = rp-1.
		return( cosh((n-rp+1)*gain) );
	}

	public static double cosh(double a){
	//Calculate the hyperbolic cosine
	double mpw;
		mpw=Math.pow(Math.E,a);
		return ((mpw+(1/mpw))*0.5);
	}
	public static void init_inhar(){
	//Initialize Interharemoniciti
		inhar = new double[KB];
		// Unlisted keys stay 0, which diff_sum and diff_double skip as unmeasured.
		for(int i=0;i<key.length;i++){
			inhar[key[i]]=inha[i];
		}
	}
}
