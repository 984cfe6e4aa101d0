/*
 * Lets a user enter or load inharmonicity values for the keys of an 88-key piano, fits a model to
 * them, and shows and saves the fitted inharmonicity or a tuning deviation in cents. The panel
 * holds the shared state: Input (the entered values), GRP (which of three views is active),
 * ICswitch (curve or straight fit) and Error (the status of the latest action). Button actions
 * change that state, and then actionPerformed updates which controls are enabled and repaints the
 * inner PaintGraph. PaintGraph draws the view chosen by GRP and copies the cursor key's value into
 * the text fields. Fits go through TF2 in curve mode or through two LSM fits in straight mode, and
 * the results are stored in TK, which the graph and Save read back.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * The panel is its own listener for every button, the beat slider and the graph's mouse events,
 * and it is also the Runnable that repaints during a tuning run.
 */
@SuppressWarnings("serial")
public class I2tc extends JPanel implements
                                  ActionListener,
                                  ChangeListener, 
                                  MouseListener, 
                                  MouseMotionListener,
								  Runnable{

  private       JButton        jbIN, jbInh, jbTC, jbPLevel, jbMLevel
                              , jbSet, jbReset, jbAC, jbLoad, jbWrite
							  , jbItype;
  private       JTextField     jtKey, jtInh, jtFile, jtLoad ;
  private       JLabel         jlKey, jlInh, jlBeat, jlName, jlFname
                             , jlExt;
  private       JSlider        jslBeats;

  /**
   * INPUT, INHAR and TCENT are the three views and index Fname and Extnm. CURVE and STRAI index
   * Type. A25, A37 and A49 are the zero-based indices of keys 25, 37 and 49.
   */
  private final int            KB=88, Oct=12, Oct2=24, INPUT=0, INHAR=1, TCENT=2
          , CURVE=0, STRAI=1, A25=24, A37=36, A49=48;
  /**
   * Divisor for log_base, which turns natural logs into base-10 logs.
   */
  private final double         Mlog10 = Math.log(10.0);

  private       PaintGraph     PG;
  private       Thread         thr;
  private       Interval       I;
  private       TuningFormula2 TF2;
  private       TuningKeys     TK;
  private       File           file = null;
  private       DecimalFormat  df1 = new DecimalFormat("#0.0###");
  /**
   * Mswitch flips on each mouse press and turns cursor tracking on or off. ICswitch is true in
   * curve mode and starts false, which is straight mode.
   */
  private       boolean        DEBUG=false, Mswitch, ICswitch;
  private       int            GRP=INPUT;
  private       double         AA=440.;
  /**
   * An empty Error means the latest action succeeded, and several steps check it before going on.
   * QED keeps a text summary of the last fit for display.
   */
  private       String         Error="", QED;
  private       double[]       Input, Data;
  private       String[]       Fname = { "sample","i2tc","i2tc"};
  private       String[]       Extnm = { ".ihd" ,  ".icd" ,  ".ppd"};
  private       String[]       Type  = { " Curve ", "Straight"};

  /**
   * PG must exist before buildLayout, because buildLayout adds it to the panel and registers this
   * panel as its mouse listener. Input is only allocated by initStart at the end.
   */
  public I2tc() {
 
    I  = new Interval() ;
    PG = new PaintGraph();
	
    TF2 = new TuningFormula2();
    TK  = new TuningKeys(KB);
	
    buildLayout();

	BevelBorder border = new BevelBorder(BevelBorder.RAISED);
	setBorder(new TitledBorder(border, "Inharmonicity to Tuning Curve"));

	initStart();

  }

  public static void main(String[] args) {

    	I2tc I2tcPanel = new I2tc();
		
    	JFrame frame = new JFrame();
    	frame.getContentPane().add(I2tcPanel);    	
    	frame.pack();
    	// This setSize replaces the size that pack just computed, so the window opens at 500 by
    	// 420.
    	frame.setSize(500, 420);
    	frame.setVisible(true);
    	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE) ;

  }

  public void buildLayout() {

    setLayout(new BorderLayout());

      BevelBorder border = new BevelBorder(BevelBorder.RAISED);

      JPanel p1 = new JPanel();
      p1.setLayout(new GridLayout(2, 1, 0, 0));

        JPanel p1_1 = new JPanel();
        p1_1.setLayout(new FlowLayout());
        p1.add(p1_1);

	  jlFname = new JLabel("________") ;
	  p1_1.add(jlFname);

          jtFile = new JTextField(10);
          jtFile.setEditable(true);
          p1_1.add(jtFile);

	  jlExt = new JLabel("___");
	  p1_1.add(jlExt);

	  jbWrite = new JButton("Save");
	  jbWrite.addActionListener(this);
	  p1_1.add(jbWrite);

      	  jbLoad = new JButton("Load");
      	  jbLoad.addActionListener(this);
      	  p1_1.add(jbLoad);

          jtLoad = new JTextField(10);
          jtLoad.setEditable(false);
          p1_1.add(jtLoad);

        JPanel p1_2 = new JPanel();
        p1_2.setLayout(new FlowLayout());
        p1.add(p1_2);

          jbSet = new JButton("Set");
          jbSet.addActionListener(this);
          p1_2.add(jbSet);

		  jlKey = new JLabel("Key:");
  	          p1_2.add(jlKey);

	         jlName = new JLabel("___") ;
	         p1_2.add(jlName);

	   jtKey = new JTextField(3);
           jtKey.setEditable(true);
           p1_2.add(jtKey);

		  jlInh = new JLabel("Inh.:");
  	          p1_2.add(jlInh);

	   jtInh = new JTextField(6);
           jtInh.setEditable(true);
           p1_2.add(jtInh);

          jbReset = new JButton("Clear");
          jbReset.addActionListener(this);
          p1_2.add(jbReset);

          jbAC    = new JButton("AC");
          jbAC.addActionListener(this);
          p1_2.add(jbAC);

      add(p1, BorderLayout.NORTH);
	  p1.setBorder(border);

      JPanel p2 = new JPanel();
      p2.setLayout(new GridLayout(5, 1, 0, 0));

        jbIN = new JButton("Input");
        jbIN.addActionListener(this);
        p2.add(jbIN);

        jbInh = new JButton("Inha.");
        jbInh.addActionListener(this);
        p2.add(jbInh);

        jbTC = new JButton("Tune");
        jbTC.addActionListener(this);
        p2.add(jbTC);

      add(p2, BorderLayout.WEST);
	  p2.setBorder(border);

      JPanel p3 = new JPanel();
      p3.setLayout(new GridLayout(5, 1, 0, 0));

         jbPLevel = new JButton("+");
         jbPLevel.addActionListener(this);
         p3.add(jbPLevel);

         jbMLevel = new JButton("-");
         jbMLevel.addActionListener(this);
         p3.add(jbMLevel);

      add(p3, BorderLayout.EAST);
	  p3.setBorder(border);

      JPanel p4 = new JPanel();
      p4.setLayout(new FlowLayout());

         // The label names the current fit mode, and set_itype swaps it on each click. The
         // starting text matches ICswitch starting false.
         jbItype = new JButton(Type[STRAI]);
         jbItype.addActionListener(this);
         p4.add(jbItype);

		 jlBeat = new JLabel("Beats: 1.0");
		 p4.add(jlBeat);

         // The slider counts tenths of a beat, from 0 to 30, and starts at 10. get_beats turns
         // that into 1.0, which matches the label below.
         jslBeats = new JSlider(JSlider.HORIZONTAL, 0, 30, 10);
     	 jslBeats.setPaintTicks(true);
		 jslBeats.setPaintLabels(false);
 	 	 jslBeats.setMajorTickSpacing(10);
		 jslBeats.setMinorTickSpacing(5);
		 jslBeats.addChangeListener(this);
		 p4.add(jslBeats);
		 
		 p4.add(new JLabel(" max 3.0"));
  	 
      add(p4, BorderLayout.SOUTH);
	  p4.setBorder(border);

      add(PG, BorderLayout.CENTER);  

  	  PG.addMouseListener(this) ;
  	  PG.addMouseMotionListener(this) ;

  }

  /**
   * Set, Clear, AC and Load work only in the Input view, and the level buttons and beat slider
   * work only in the Tune view.
   */
  public void setenabled() {
  	
  	boolean TorF ;
  	
  	TorF = GRP==INPUT ;  
  	jbSet.setEnabled(TorF) ;
  	jbReset.setEnabled(TorF) ;
  	jbAC.setEnabled(TorF) ;
  	jbLoad.setEnabled(TorF) ;
  	
  	TorF = GRP==TCENT ;  
  	jbPLevel.setEnabled(TorF) ;
  	jbMLevel.setEnabled(TorF) ;
  	jslBeats.setEnabled(TorF) ;
  	jlBeat.setEnabled(TorF) ;
  	
  }

  public void mousePressed(MouseEvent e) {
  	
  	// Each press toggles tracking, so one click makes the cursor follow the mouse and the next
  	// click freezes it on a key.
  	Mswitch = ! Mswitch ;
  }

  public void mouseMoved(MouseEvent e) {
    	
    // While tracking is on, the cursor key follows the mouse's x position and the graph is redrawn
    // at once.
    if ( Mswitch ) {
   		PG.set_key(e.getX()) ;
   		PG.repaint() ;
    }
	
  }

  public void mouseReleased(MouseEvent e) { } 
  public void mouseDragged(MouseEvent e) { } 
  public void mouseEntered(MouseEvent e) { } 
  public void mouseExited(MouseEvent e) { } 
  public void mouseClicked(MouseEvent e) { } 
  
  public void stateChanged(ChangeEvent ce) {
  
    // The label always follows the slider. The cents are recomputed live only in curve mode,
    // because a straight-mode run is started by the Tune button.
    jlBeat.setText("Beats: " + get_beats()) ;
    if ( ICswitch ) {
	    make_cent() ;
	    PG.repaint() ;
    }

  }

  /**
   * For example, a slider value of 15 gives 1.5 beats.
   */
  public double get_beats() { return jslBeats.getValue() / 10.0 ; }
  
  public void actionPerformed(ActionEvent e) {

    // Error is cleared first, so the status written at the end reflects only this action.
    Error = "" ;
	
    if ( e.getSource() == jbIN ) GRP = INPUT;
    if ( e.getSource() == jbInh) set_inha();
    if ( e.getSource() == jbTC ) set_cent();
    if ( e.getSource() == jbPLevel) PG.pm_level(true);
    if ( e.getSource() == jbMLevel) PG.pm_level(false);
    if ( e.getSource() == jbLoad ) file_set();
    if ( e.getSource() == jbSet  ) set_data();
    if ( e.getSource() == jbReset) reset_data();
    if ( e.getSource() == jbAC   ) ac_data();
    if ( e.getSource() == jbWrite) write_data() ;
    if ( e.getSource() == jbItype) set_itype() ;

    // After any action, the controls are re-enabled for the current view, the graph is redrawn,
    // and Error is shown.
    setenabled() ;
    PG.repaint();
    write_error() ;

  }
  
  public void set_inha() { 
  
  	// Switching to the fitted view triggers a new fit, which also sets all cents back to zero.
  	GRP = INHAR ; 
  	calc() ;

  }
  
  public void set_cent() { 
  
  	GRP = TCENT ;
  	run_start();

  }

  public void set_itype() { 
  
  	// The new mode is fitted at once, so the Inha. view reflects it without a further click.
  	ICswitch = ! ICswitch ;
  	jbItype.setText(ICswitch ? Type[CURVE] : Type[STRAI]) ;
  	calc();

  }
  
  public void write_error() {
  	
    // The file-name field doubles as the status line, so after every action it is overwritten with
    // Error, which is empty on success.
    jtFile.setText(Error) ;  
  
  }
  
  public void ac_data() {

    // Sets every key back to zero and blanks the name of the loaded file.
    for ( int i=0 ; i<KB ; i++ ) Input[i] = 0.0 ;
    jtLoad.setText("")   ;

  }

  public void reset_data() {
  	
  	// An invalid key returns -1, which leaves Input unchanged, and Error is already set.
  	int key = key_in() ;
  	if ( key > 0 ) Input[key-1] = 0. ;
  	
  }
  public void set_data() {
  
    int    key = key_in() ;
    double inh = inh_in() ;

    // Stores the value only when both fields parse. The extra Error check also covers a failure
    // reported by either parser.
    if ( key > 0 && inh > 0.0 ) {
    
    	if ( Error.equals("") ) Input[key-1] = inh ; 
    	
    }
	
  }
  
  /**
   * Returns a key from 1 to 88, or -1 with Error set when the text is not an integer in that
   * range.
   */
  public int key_in() {
  
    int    key ;
    String skey = jtKey.getText() ;

    try {
    	
    	key = Integer.parseInt(skey) ;
    	
    	if ( key < 1 || key > KB ) {
    	
    		jtKey.setText("?");
    		Error = "In key error." ;
    		key   = -1 ;

    	}
    	
    } catch ( NumberFormatException e ) {
    	
   		Error = "In key error." ;
   		key   = -1 ;
  
    }

    return key ;
    
  }
  
  /**
   * Returns a positive value, or -1 with Error set when the text is not a number or is zero or
   * negative.
   */
  public double inh_in() {
  
    double inh  ; 
    String sinh = jtInh.getText()  ;

    try {
    	
    	inh = Double.parseDouble(sinh);

    	if ( inh <= 0.0 ) {
    	
    		jtInh.setText("?");
    		Error = "In Inh. error." ;
    		inh   = -1. ;

    	}
    	
    } catch ( NumberFormatException e ) {
    	
   		Error = "In Inh. error." ;
   		inh   = -1. ;

  	}

    return inh ;

  }
  
  /**
   * Only positive entries count as measured keys, and zero marks an empty key.
   */
  public int ih_count() {
  
  	int count = 0 ;
  	for ( int i=0 ; i<KB ; i++ ) {
  	
  		if ( Input[i] > 0 ) count ++ ;
  		
  	}
  	
  	return count ;
  	
  }
  
  public void file_set() {  	
  
    // On success file_open has set both file and Data, and the earlier Error check blocks the copy
    // after a read error.
    file_open();
    String fnm = "" ;

    if ( file != null && Error.equals("") ) {
      
      // Input is replaced only here, so a failed Load keeps it, and a cancelled one after an
      // earlier Load reads that file's Data again.
      Input = new double[KB] ;
      data_in() ;
      fnm = file.getName();

    }
    
    jtLoad.setText(fnm) ;

  }

  public void calc() {
  
  	// Both fit modes need at least two measured keys.
  	if ( ih_count() < 2 ) {
  	
    		Error = "Data input error." ;
		return ;
		
  	}

	// Curve mode fits all inputs through TF2, while straight mode fits the high and low ranges
	// separately. Either way the previous cents are zeroed.
	if ( ICswitch ) {
	
		method() ;
		reset_cent() ;
		
  	} else if ( TK != null ) {
    	
    		method(select(true), select(false));
    		reset_cent();
    		
  	}

  }

  public void run_start() {

  	if ( ih_count() < 2 ) {
	
    		Error = "Data input error." ;
    		return ;

  	}

    	// Curve mode computes the cents directly. Straight mode needs inharmonicity already in TK
    	// and then lets TK run, while a thread repaints until the run ends.
    	if ( ICswitch ) {
    	
    		make_cent() ;
    		
    	} else if ( TK.isInha() ) {

  		TK.startRun(get_beats()) ;
  		thr = new Thread(this) ;
  		thr.start();

	}

  } 
  
  public void make_cent() {
  
  	// Refits first, so the cents always come from the current inputs and the current beat setting.
  	method() ;
  	TK.setAllCent(TF2.getCurve(get_beats()));
  
  }

  public void file_open() {

    // This local variable shadows the field, and the field is written only when the user approves
    // a file.
    File     file;

    try {
    
      file = new File(System.getProperty("user.dir"));
      JFileChooser chooser = new JFileChooser(file);
      chooser.setFileFilter(new FileFilter() {

        public boolean accept(File f) {
          if (f.isDirectory()) return true;
          if (f.getName().endsWith(".ihd")) return true;
          else return false;
        }

        public String getDescription() { return ".ihd"; }
        
      });

      int returnVal = chooser.showOpenDialog(null);
      
      if ( returnVal == JFileChooser.APPROVE_OPTION ) {

        this.file = chooser.getSelectedFile();

        try {
        
        	// Data comes back as flat pairs of key and value, and data_in unpacks them.
        	Data = ReadData.readData(this.file.getPath());
        
        } catch ( Exception err1 ) {     	
        
        	Error = "File read error." ;

    	}

      }

    } catch (SecurityException e) {

      Error = "File security error." ;

    } catch (Exception e) {

      Error = "File error." ;
      
    }

  }

  public void write_data() {

	String fn, fn_ext, st_name ;
	PrintWriter out = null ;
	
	st_name = jtFile.getText().trim() ;
	// A blank field falls back to the view's default name, and the extension always follows the
	// view. For example, a blank field in the Tune view writes i2tc.ppd.
	fn = st_name.equals("") ? Fname[GRP] : st_name ;

	fn_ext = fn + Extnm[GRP] ;

	try {
	
	    // The name has no directory, so the file goes to the working directory and replaces any
	    // file of that name.
	    out = new PrintWriter(new FileWriter(fn_ext));
	    out.println("# i2tc data") ;
	    
	    switch ( GRP ) {
	    	
	    	case INPUT:
	    		// The second header line gives the count of rows and the two columns. Only
	    		// measured keys are written here, while the other views write all 88.
	    		out.println(ih_count() + " 2") ;
   	
		    	for ( int i=0 ; i<KB ; i++ ) {
		    		if ( Input[i] > 0.0 ) {
					out.println(i+1 + " " + dform(Input[i]));
		    		}
		    	}
		    	break ;
	    	
	    	case INHAR:
	    		// When DEBUG is on, the fit summary is added as a comment line.
	    		if ( DEBUG ) out.println("# " + QED) ;
	    		out.println(KB + " 2") ;

		    	for ( int i=0 ; i<KB ; i++ ) {

				out.println(i+1 + " " + dform(getInha(i)));
		    		
		    	}
		    	break ;

	    	case TCENT: out.println(KB + " 2") ;

		    	for ( int i=0 ; i<KB ; i++ ) {

				out.println(i+1 + " " + dform(get_icent(i,1)));
		    		
		    	}
		    	break ;
		    	
	    }
   	    out.close() ;

	} catch ( IOException err1 ) {
	
        	Error = "File write error." ;

	}

  }

  public void method() {

	  TK.setAllInha(TF2.getInharmonicity(select()));
	  QED = TF2.toString();
	  
  }

  /**
   * In straight mode, each range gets an exponential fit, and the low fit replaces the high fit at
   * the bottom of the keyboard for as long as it is larger.
   */
  public void method(double[] vh, double[] vl) {
  
    StringBuffer QED = new StringBuffer(32) ;
    double dY_ ;
    double[] dA = new double[KB] ;
    // The first fit uses only keys 37 to 88, and its curve is then extended over the whole
    // keyboard.
    double[] C  = new LSM(vh).getLSM() ;

    // Error set by select before this call stops the method here, before anything reaches TK.
    if ( ! Error.equals("") ) return ;

    for ( int i=0 ; i<KB ; i++ ) {
  
      // The model is C0*e^(C1*x) at the key number x = i+1, as LSM fitted it, which is a straight
      // line on the log scale, hence the "Straight" mode. For example, C0=0.0002 and C1=0.05 at
      // key 20 give about 0.00054.
      dA[i] = C[0] * Math.exp(C[1] * (i+1)) ;
  
    }
      
    QED.append(dform(C[0])).append(":") ;
    QED.append(dform(C[1])) ;

    // The second fit uses only keys 1 to 25.
    double[] cxy = new LSM(vl).getLSM() ;

    if ( ! Error.equals("") ) return ;

    // Starting at key 1, the low curve wins while it is above the high curve, and the first key
    // where it is not ends the blend. For example, if they cross at key 12, keys 1 to 11 take the
    // low values and the rest keep the high-fit values.
    for ( int i=0 ; i<A37 ; i++ ) {
  
      dY_   = cxy[0] * Math.exp(cxy[1] * (i+1)) ;
      if ( dY_ > dA[i] ) dA[i] = dY_ ;
      else break ;

    }
      
    // The inserts go in reverse order so the summary reads "Low:c0:c1 High:C0:C1".
    QED.insert(0," High:") ;
    QED.insert(0,dform(cxy[1])) ;
    QED.insert(0,":") ;
    QED.insert(0,dform(cxy[0])) ;
    QED.insert(0,"Low:") ;
    TK.setAllInha(dA);
    this.QED = QED.toString() ;
	  
	}

  public void data_in() {

   int no ;

   // Integer division drops any unpaired trailing value.
   no = Data.length/2 ;

   for ( int i=0 ; i<no ; i++ ) {

     int n = i * 2 ;

     // The stored key is 1-based, so a pair (40, 0.00089) sets Input[39].
     Input[(int)Data[n] - 1] = Data[n + 1] ;

   }

  }
 
  /**
   * Copies the positive entries into a fresh array and leaves the others at zero, so the caller
   * cannot change Input through it.
   */
  public double[] select() {
  	
  	int count = 0 ;
  	double[] inh = new double[KB] ;
  	  	
  	for ( int i=0 ; i<KB ; i++ ) {
  	
		if ( Input[i] > 0.0 ) {
		
			inh[i] = Input[i] ;
			count ++ ;

		}
		
	}

	if ( count < 2 ) Error = "No Data Error." ;

	return inh ;  	  	
	
  }

  /**
   * The high range copies indices 36 to 87, which are keys 37 to 88. The low range copies indices
   * 0 to 24, which are keys 1 to 25. Each range needs two measured keys, or Error is set.
   */
  public double[] select(boolean high) {
  	
  	int count = 0 ;
  	double[] inh = new double[KB] ;
  	  	
	if ( high ) {
  	  	
  		for ( int i=A37 ; i<KB ; i++ ) {
  	
			if ( Input[i] > 0.0 ) {
		
				inh[i] = Input[i] ;
				count ++ ;

			}
		
		}

		if ( count < 2 ) Error = "No Data Error." ;
		return inh ;  	  	

	} else {
	
  		for ( int i=0 ; i<=A25 ; i++ ) {
  	
			if ( Input[i] > 0.0 ) {
		
				inh[i] = Input[i] ;
				count ++ ;

			}
		
		}

		if ( count < 2 ) Error = "No Data Error." ;
		return inh ;

	}
	
  }
 
  public String dform(double d1) {

     // The value is cast to float first and shown with one to four decimals, so 0.00054321 gives
     // "0.0005" and 12.5 gives "12.5".
     return df1.format((float)d1) ;

  }

  public void run() {
    
    int wait=10 ;
    
    // Save is disabled while the run is active and is turned back on in the finally block, even
    // after an interruption.
    jbWrite.setEnabled(false) ;
    try {
    	// Repaints about every 10 ms, which animates the cents while TK works.
    	while( TK.isRun() ) {
    		PG.repaint() ;
    		Thread.sleep(wait) ;
   		}
    } catch ( InterruptedException e ) {
    
    		Error = "Run error." ;
    		
    } finally {
    
	    jbWrite.setEnabled(true) ;
    
    }

    // Drops the reference so a later Tune click starts a fresh thread.
    thr = null ;
    
  }

  /**
   * Thin delegates to TK, which uses zero-based key indices.
   */
  public void add_cent(int key, double cent) { TK.addCent(key, cent ) ; }
  public void set_cent(int key, double cent) { TK.setCent(key, cent) ; }
  public double get_cent(int key)  { return TK.getCent(key) ; }
  public double get_freq(int key)  { return TK.getFreq(key) ; } 
  public double get_icent(int key, int b) { return TK.getIcent(key, b) ; }
  public double get_ifreq(int key, int b) { return TK.getIfreq(key, b) ; } 
  public double getInha(int key,int b) { return TK.getInha(key, b) ; }
  public double getInha(int key) { return TK.getInha(key) ; }

/**
* Input[KB] : inharmonicity per key, index 0..87 for keys 1..88.
* Data[N*2] : key,    Inharmonicity: N*(int,double),[0...N-1]
**/
  public void reset_cent() {
  
  	// Sets every key's deviation to zero cents.
  	for ( int i=0 ; i<KB ; i++ ) set_cent(i, 0) ;
  
  }
    
  public void initStart() {

     Input = new double[KB] ;
	 
  }
  
  public double log_base(double d) { return Math.log(d) / Mlog10 ; }

  /**
   * Draws the keyboard grid and the data of the current view, and on each repaint it also writes
   * the cursor key's name and value into the input fields.
   */
  public class PaintGraph extends JPanel {
  
    final int  fnt=13, fns=12 ;
    final String[] Keynm = {"A"  ,"B"  ,"H"  ,"C"  ,"Cis","D"  ,"Es"
                           ,"E"  ,"F"  ,"Fis","G"  ,"Gis"} ;
    final String[] Octnm = {"A2","A1","A","a","a1","a2","a3","a4"};
	
    /**
     * CX is the number of cents shown from the centre line to the edge. KEY is the cursor's
     * zero-based key, and it starts at key 49.
     */
    int             W, H, H2, CX=50, DOT, DSF,
    				KEY=A49;			
    double          HB, DW, DC;
    Font            FNT = new Font("serif", Font.PLAIN, fnt),
                    FNS = new Font("serif", Font.PLAIN, fns);
    FontMetrics     fm = getFontMetrics(FNT) ;
    
    public PaintGraph() { setBackground(Color.black) ; }
    
    public void paintComponent(Graphics g) {
    	
      // The geometry is recomputed on every paint so resizing just works. For example, W=441 gives
      // DW=5, DOT=5 and DSF=2, and H=400 with CX=50 gives H2=200 and DC=4 pixels per cent.
      Dimension d = getSize();
      W = d.width;
      H = d.height;
      H2= (H / 2);
      HB= (H / 6.);
      DW= (W -1) / (double)KB ;
      DC= H2 / (double)CX   ;
      DOT = DW < 2 ? 1 : (int)DW ;
      DSF = DOT/2 ;
      
      super.paintComponent(g);
      g.setFont(FNT) ;
      disp_keys(g) ;
      // These helpers update Swing labels, not the Graphics context.
      disp_ihlabel() ;
      disp_fname() ;
      
      switch(GRP) {
      
      	case  INPUT: disp_inha(g) ; break ;
      	case  INHAR: disp_data(g) ;
		     if ( Error.equals("") ) disp_method(g);
		     break;
	case  TCENT: disp_cent(g) ; break ;
		
      }
      // This overwrites jtKey and jtInh with the cursor key on every repaint, so typed values are
      // replaced after each action.
      disp_cursol() ;
         
    }

    public void set_key(int n) {

	// The result is clamped to 0..87. For example, DW=5 and x=123 give index 24, which is shown as
	// key 25.
	KEY = (int)(n / DW) ;
	if ( KEY < 0 ) KEY = 0 ;
	if ( KEY >= KB ) KEY = KB-1 ;

    }
    
    public void pm_level(boolean b) {
    
    	// Plus cycles through 5, 10, 25, 50 and 100 and then wraps to 5. Minus runs the other way,
    	// so 25 halves to 12, which snaps to 10, and 5 halves to 2, which wraps to 100.
    	CX = b ? CX * 2 : CX / 2 ;
    	if ( CX > 100 )           CX = 5 ;
    	if ( CX > 13 && CX < 25 ) CX = 25 ;
    	if ( CX < 13 && CX > 5 )  CX = 10 ;
    	if ( CX < 5 )             CX = 100 ;
    
    }
      
    public void disp_method(Graphics g) {
    
      if ( QED != null ) {
    	    g.setColor(Color.red) ;
    	    g.drawString(QED,0,fnt);
      }    
    }

    public void disp_fname() {
    
	    jlFname.setText("( " + Fname[GRP] + " )") ;
	    jlExt.setText(Extnm[GRP]) ;
      
    }
  
    public void disp_ihlabel() {
    
    	String s ;
    
    	switch(GRP) {
    
    		case INPUT:
    		case INHAR: s = "Inh.:" ; break ;
    		case TCENT: s = "cent:" ; break ;
    		default   : s = ""      ;
    		
    	}
    	jlInh.setText(s) ;
    
    }
    
    public void disp_cursol() {
    
    	double d ;
    	
    	// Index 0 is key 1, an A, and the names repeat every 12 keys.
    	jlName.setText(Keynm[KEY%Oct]) ;
    	jtKey.setText("" + (KEY+1)) ;

	switch(GRP) {
	
    		case INPUT: d=Input[KEY]       ; break ;
    		case INHAR: d=getInha(KEY)     ; break ;
    		case TCENT: d=get_icent(KEY,1) ; break ;
		default   : d=0                ;
	}
    	jtInh.setText(dform(d)) ;
    
    }    
        
    public void disp_keys(Graphics g) {
    
      int kx ;
     
      g.setFont(FNS) ;
      // Draws one octave line for each entry of Octnm, at keys 1, 13, ..., 85.
      for ( int k=0 ; k<Oct*Octnm.length ; k+=Oct ) {
    
        kx = (int)(DW * k + DSF);
        g.setColor(Color.blue);
        g.drawLine(kx, 0, kx, H - 1);
        g.setColor(Color.red) ;
        g.drawString(Octnm[k / Oct], kx, H-1-fns);
    
      }    
      g.setFont(FNT) ;
      
    }

    public void disp_cmemori(Graphics g) {
    
	  int pv, nv, avg ;
	  double d ;
		
	  g.setColor(Color.gray);
	  g.drawLine(0, H2, W -1, H2);
	  // Draws five lines each side of centre, avg cents apart. Every CX step is a multiple of 5,
	  // so the fifth line lands on the edge. For example, CX=50 gives lines at ±10 up to ±50.
	  avg = CX / 5  ;
	  for( int i=1 ; i<6 ; i++ ) {

	    d = DC * avg * i ;
	    pv = (int)(H2 - d);
	    nv = (int)(H2 + d) ;
	    g.setColor(Color.blue) ;
	    g.drawLine(0, pv, W -1, pv);
	    g.drawLine(0, nv, W -1, nv);
	    String ps  = ""  + (i * avg) ;
	    String pps = "-" + (i * avg) ;
	    int w  = fm.stringWidth(ps);
	    int ww = fm.stringWidth(pps);
	    g.setColor(Color.orange) ;
	    g.drawString(ps, W-w, pv+fnt-3);
	    g.drawString(pps, W-ww, nv);

	  }

    }
     
    public void disp_cent(Graphics g) {
    
      int y ;
     
      disp_cmemori(g) ;
     
      if ( ! TK.isInha() ) return ;

      y = H2 - DSF  ;

      for ( int k=0 ; k<KB ; k++ ) {

          g.setColor(KEY == k ? Color.green : Color.white);
          // Positive cents plot above the centre line at DC pixels per cent. The dot is shifted by
          // DSF so it is centred on the value.
          g.fillOval((int)(DW * k), (int)(y - get_icent(k,1) * DC), DOT, DOT);
  	
      }    
      
    }

    public void disp_log(Graphics g) {

      double vA = 0.001 ;
      int ly ;
      
      // Reference lines run from 0.01 to 100 on a log scale with HB pixels per decade. The value 1
      // sits on the centre line, and 0.01 sits two decades below it.
      for ( int i=1 ; i<6 ; i++ ) {

        double v = vA * Math.pow(10.0, i)  ;	
        ly = (int)(H2 - HB * log_base(v)) ;
        g.setColor(Color.blue);
        g.drawLine(0, ly, W-1, ly);
        
        g.setColor(Color.orange);
        g.drawString("" + (float)v, 2, ly) ;

      }
      
    }
    
    public void disp_inha(Graphics g) {
    
      int ky ;
      
      disp_log(g) ;
      ky = H2 - DSF ;

      for ( int k=0 ; k<KB ; k++ ) {

	if ( Input[k] > 0.0 ) {

          g.setColor(KEY == k ? Color.green : Color.yellow);
          // Only measured keys are drawn. For example, 0.1 plots one decade, or HB pixels, above
          // the centre line.
          g.fillOval((int)(DW * k), (int)(ky - log_base(Input[k]) * HB), DOT, DOT);

	}

      }
      
    }
    
    public void disp_data(Graphics g) {
    
      int ky ;
      
      disp_log(g) ;
      ky = H2 - DSF ;

      for ( int k=0 ; k<KB ; k++ ) {

          // Every key is drawn from the fitted values in TK, so the whole curve shows, not just
          // the measured keys.
          g.setColor(KEY == k ? Color.green : Color.magenta);
          g.fillOval((int)(DW * k), (int)(ky - log_base(getInha(k)) * HB), DOT, DOT);

	}

    }
  }
}
