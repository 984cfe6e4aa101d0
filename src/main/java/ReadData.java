import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the layout that I2tc.write_data writes: lines that begin with "#" are skipped, then a
 * header "N 2" (rows, columns), then N rows "key value".
 */
public class ReadData{

	/**
	 * Returns the N*2 numbers flat in file order: key, value, key, value, ...
	 * A missing file, a short or broken row throws.
	 */
	public static double[] readData(String name) throws IOException{
		BufferedReader in = new BufferedReader(new FileReader(name));
		try{
			String[] head = next(in);
			int rows = Integer.parseInt(head[0]), cols = Integer.parseInt(head[1]);
			double[] data = new double[rows*cols];
			for(int i=0;i<rows;i++){
				String[] row = next(in);
				if(row.length<cols){
					throw new IOException("Short row: "+(i+1));
				}
				for(int j=0;j<cols;j++){
					data[i*cols+j] = Double.parseDouble(row[j]);
				}
			}
			return( data );
		}finally{
			in.close();
		}
	}
	//Next line that is not a comment, split at white space
	private static String[] next(BufferedReader in) throws IOException{
		String line;
		do{
			line = in.readLine();
			if(line==null){
				throw new IOException("Unexpected end of file.");
			}
		}while(line.startsWith("#"));
		return( line.trim().split("\\s+") );
	}
}
