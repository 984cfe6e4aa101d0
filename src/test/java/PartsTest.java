/*
 * Checks cosh_test's printed fitting passes, and three helper classes: Interval's table of names
 * and ratios, Inter's choice of which partials of the low and high key meet, and LSM's exponential
 * fit.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** cosh_test and the parts the program rests on: Interval, Inter, LSM. */
public class PartsTest {

  @Test
  public void coshTestPrintsAPassUntilNothingChanges() {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // main prints to System.out, so the output is captured and the old stream restored even if
    // main throws; one line is printed per pass, and the last two match.
    System.setOut(new PrintStream(buf, true));
    try {
      cosh_test.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertEquals(String.join(System.lineSeparator(),
        "grade:0.1 ih:0.56 p:24",
        "grade:0.102 ih:0.54 p:24",
        "grade:0.103 ih:0.53 p:24",
        "grade:0.104 ih:0.52 p:24",
        "grade:0.104 ih:0.52 p:24", ""), buf.toString());
  }

  @Test
  public void intervalTableNamesRowsAndRatios() {
    Interval iv = new Interval();
    assertEquals("P.5th 3:2", iv.toString(17));
    assertEquals(0, iv.getIinte(12));
    assertEquals(-1, iv.getIinte(13));
    assertEquals("P.5th", iv.getIinter(-7));
  }

  @Test
  public void interTakesTheLowKeysPartialFromTheLowColumn() {
    // A fifth from index 40 to 47 meets at the low key's partial 3 and the high key's partial 2;
    // an octave meets at partials 2 and 1.
    Inter fifth = new Inter(40, 47, 17);
    assertEquals(3, fifth.getLint());
    assertEquals(2, fifth.getHint());
    Inter octave = new Inter(36, 48, 0);
    assertEquals(2, octave.getLint());
    assertEquals(1, octave.getHint());
  }

  @Test
  public void lsmFitsExponentialOverKeyNumbers() {
    double[] y = new double[88];
    y[0] = Math.E;
    y[1] = Math.E * Math.E;
    y[5] = -1; // skipped
    // Only the positive values count: their logs, 1 and 2 at indexes 0 and 1, make a line with
    // intercept 1 and slope 1.
    double[] c = new LSM(y).getLSM();
    assertEquals(1, c[0], 1e-12);
    assertEquals(1, c[1], 1e-12);
  }
}
