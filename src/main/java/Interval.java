/**
 * Looks up musical intervals in the ratio table. Each row holds a low term, a high term and the
 * interval size in semitones, and several rows can share one size. intnm and inter are parallel
 * arrays that name the sizes. getIinter (which ignores the sign) and getIname both search intnm
 * and return "" when a size has no name. getIinte returns the first row of a given size, or -1, so
 * 12 yields row 0. Rows run from 0 to getInum()-1, which is 0 to 31. toString(17) gives "P.5th
 * 3:2", and getIdata builds a new array on each call.
 */
public class Interval{
private final	int	LWB=0,HIB=1,NAM=2;
private final	int	unison=0,i2nd=1,j2nd=2,i3rd=3,j3rd=4,p4th=5,
					d5th=6,p5th=7,i6th=8,j6th=9,i7th=10,j7th=11,
					octave=12,tenth=16,twelfth=19,octave2=24,
					oct10th=28,oct12th=31,octave3=36;
private final	int[]	intnm
						 ={ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,10,11,
						   12,16,19,24,28,31,36};
private final	String[]	inter
						 ={"unison","mi.2nd","Mj.2nd","mi.3rd","Mj.3rd","P.4th","Dim.5th",
						   "P.5th","mi.6th","Mj.6th","mi.7th","Mj.7th",
						   "Octave","10th","12th","2octave","Oct.10th",
						   "Oct.12th","3octave"};
//Frequency Ratio
final	int[][]	ratio= 
			{ { 2, 1,12},{ 4, 2,12},{ 6, 3,12},{ 8, 4,12},{10, 5,12},{12, 6,12},
			  {16,15, 1},{12,11, 1},{ 9, 8, 2},{10, 9, 2},{ 6, 5, 3},
			  { 7, 6, 3},{ 5, 4, 4},{ 4, 3, 5},{ 8, 6, 5},{ 7, 5, 6},
			  {11, 8, 6},{ 3, 2, 7},{ 6, 4, 7},{ 8, 5, 8},{ 5, 3, 9},
			  { 7, 4,10},{ 9, 5,10},{16, 9,10},{15, 8,11},
				
			  { 5, 2,16},{ 3, 1,19},{ 4, 1,24},{ 5, 1,28},{ 6, 1,31},{ 8, 1,36}
			  ,
			   {1,   1,   0}};
	//Constructor
	public Interval(){
	}
	//Get interval number
	public int getInum(){
		return(ratio.length);
	}
	//Get Interval Index
	public int getIinte(int iv){
		for(int i=0;i<ratio.length;i++){
			if(ratio[i][NAM]==iv){
				return( i );
			}
		}
		return( -1 );
	}
	public String getIinter(int t){
		t=Math.abs(t);
		for(int i=0;i<intnm.length;i++){
			if(intnm[i]==t){
				return( inter[i] );
			}
		}
		return("");
	}
	public String getIname(int m){
		for(int i=0;i<intnm.length;i++){
			if(ratio[m][NAM]==intnm[i]){
				return( inter[i] );
			}
		}
		return("");
	}
	public int getIlow(int m){
		return( ratio[m][LWB] );
	}
	public int getIhigh(int m){
		return( ratio[m][HIB] );
	}
	public int getIvalue(int m){
		return( ratio[m][NAM] );
	}
	public int[] getIdata(int m){
		return( new int[]{ratio[m][LWB],ratio[m][HIB],ratio[m][NAM]} );
	}
	public String toString(int m){
		return new StringBuffer()
			.append( getIname(m) ).append(" ")
			.append( ratio[m][LWB] ).append(":")
			.append( ratio[m][HIB] )
			.toString();

	}
}
