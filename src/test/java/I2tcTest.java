/*
 * Drives a fresh I2tc through its private Swing buttons and text fields, reached by reflection, so
 * each test acts like a user who types and clicks, then reads back private state such as Input,
 * QED, TK and PG. The tests cover building the controls, entering and clearing data, saving files
 * and reading them back with ReadData, the straight and curve fits, the threaded octave tuning
 * run, and the graph panel's level buttons and mouse cursor. JUnit makes a new test object, and so
 * a new I2tc, for each test, and files go under the TemporaryFolder rule.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of I2tc, driven through its buttons and fields as a user would (headless). */
public class I2tcTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  I2tc p = new I2tc();

  /**
   * getDeclaredField looks only at the object's own class, not its superclasses, so each name must
   * be declared directly on I2tc or on the panel's class.
   */
  static Object get(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  void click(String button) throws Exception { ((JButton) get(p, button)).doClick(0); }

  void text(String field, String s) throws Exception { ((JTextField) get(p, field)).setText(s); }

  /**
   * The key field is 1-based while Input is 0-based, so key 10 lands in Input[9], as the checks
   * below show.
   */
  void set(int key, double inh) throws Exception {
    text("jtKey", "" + key);
    text("jtInh", "" + inh);
    click("jbSet");
  }

  double[] input() throws Exception { return (double[]) get(p, "Input"); }

  @Test
  public void startBuildsAllControls() {
    List<String> names = new ArrayList<>();
    collect(p, names);
    for (String s : new String[] {"Save", "Load", "Set", "Clear", "AC", "Input", "Inha.", "Tune", "+", "-", "Straight", "slider"})
      assertTrue(s, names.contains(s));
  }

  /**
   * Recurses into every nested container, so buttons inside sub-panels are found; any JSlider is
   * recorded as "slider".
   */
  void collect(java.awt.Container c, List<String> names) {
    for (java.awt.Component x : c.getComponents()) {
      if (x instanceof JButton) names.add(((JButton) x).getText());
      if (x instanceof JSlider) names.add("slider");
      if (x instanceof java.awt.Container) collect((java.awt.Container) x, names);
    }
  }

  @Test
  public void enterDataSetClearAcAndErrors() throws Exception {
    set(10, 0.3);
    set(20, 0.4);
    assertEquals(0.3, input()[9], 0);
    // jbReset clears only the key named in jtKey, leaving key 20, while jbAC then clears
    // everything.
    text("jtKey", "10");
    click("jbReset");
    assertEquals(0, input()[9], 0);
    assertEquals(0.4, input()[19], 0);
    click("jbAC");
    assertEquals(0, input()[19], 0);

    set(89, 0.3);
    // Key 89 is past the 88 keys and inharmonicity 0 is refused; both report in jtFile, and
    // ih_count stays 0 because neither was stored.
    assertEquals("In key error.", ((JTextField) get(p, "jtFile")).getText());
    set(5, 0);
    assertEquals("In Inh. error.", ((JTextField) get(p, "jtFile")).getText());
    assertEquals(0, p.ih_count());
  }

  @Test
  public void saveWritesWhatLoadReadsBack() throws Exception {
    set(3, 0.25);
    set(40, 1.5);
    // jbWrite adds the extension itself, ".ihd" for the entered data, written as key and value
    // rows, here 3 0.25 and 40 1.5.
    String name = new File(tmp.getRoot(), "piano").getPath();
    text("jtFile", name);
    click("jbWrite");
    double[] data = ReadData.readData(name + ".ihd");
    assertArrayEquals(new double[] {3, 0.25, 40, 1.5}, data, 0);

    click("jbAC");
    // Data is set directly and data_in called, which loads without the file chooser.
    Field f = I2tc.class.getDeclaredField("Data");
    f.setAccessible(true);
    f.set(p, data);
    p.data_in();
    assertEquals(0.25, input()[2], 0);
    assertEquals(1.5, input()[39], 0);
    click("jbLoad"); // headless, the chooser fails: Input must stay
    assertEquals("File error.", ((JTextField) get(p, "jtFile")).getText());
    assertEquals(1.5, input()[39], 0);

    click("jbInh");
    text("jtFile", name);
    click("jbWrite");
    // After the fit, saving writes the ".icd" curve for all 88 keys, so 88 rows of two numbers.
    assertEquals(88 * 2, ReadData.readData(name + ".icd").length);
  }

  @Test
  public void readDataRejectsShortOrBrokenRows() throws Exception {
    // A header promising two rows with only one present, a row with one number, and a value that
    // is not a number must each throw.
    for (String bad : new String[] {"# x\n2 2\n1 0.3\n", "2 2\n1 0.3\n5\n", "2 2\n1 0.3\n5 x\n"}) {
      File f = tmp.newFile();
      Files.writeString(f.toPath(), bad);
      try {
        ReadData.readData(f.getPath());
        fail(bad);
      } catch (Exception expected) {
      }
    }
  }

  void straightData() throws Exception {
    set(1, 0.3);
    set(25, 0.15);
    set(37, 0.2);
    set(61, 0.8);
  }

  @Test
  public void straightInhaFitsThroughTheEnteredKeys() throws Exception {
    straightData();
    click("jbInh");
    assertEquals(0.3, p.getInha(0), 1e-9);
    assertEquals(0.15, p.getInha(24), 1e-9);
    assertEquals(0.2, p.getInha(36), 1e-9);
    assertEquals(0.8, p.getInha(60), 1e-9);
    // the treble fit 0.2 * 4^((key-37)/24) stands from the crossing (key 30) up; the bass fit only raises it below
    for (int i = 0; i < 88; i++) {
      // Check of the formula: key 37 gives 0.2 and key 61 gives 0.2*4 = 0.8, both entered values,
      // but key 25 gives 0.1, below the entered 0.15, so the bass fit takes over below the
      // crossing.
      double treble = 0.2 * Math.pow(4, (i + 1 - 37) / 24.0);
      if (i >= 29) assertEquals(treble, p.getInha(i), 1e-9);
      else assertTrue(p.getInha(i) > treble);
    }
    assertTrue(((String) get(p, "QED")).startsWith("Low:"));
  }

  @Test
  public void straightTuneRunsOctaveByOctave() throws Exception {
    straightData();
    click("jbInh");
    click("jbTC");
    // The run sleeps after each key on its own thread, so the test polls isRun for at most 20 s.
    long end = System.currentTimeMillis() + 20000;
    while (((TuningKeys) get(p, "TK")).isRun() && System.currentTimeMillis() < end) Thread.sleep(20);
    assertFalse(((TuningKeys) get(p, "TK")).isRun());
    assertEquals(440, p.get_ifreq(48, 1), 1e-9);
    // A 1 Hz beat: index 60 is tuned up from index 48 and index 36 from index 24 by their partial
    // 2 against partial 1.
    assertEquals(1.0, p.get_ifreq(60, 1) - p.get_ifreq(48, 2), 1e-9);
    assertEquals(1.0, p.get_ifreq(36, 1) - p.get_ifreq(24, 2), 1e-9);
    // Keys between index 36 and 48 sit at even steps in partial-1 cents, so index 41 is five steps
    // up.
    double step = (p.get_icent(48, 1) - p.get_icent(36, 1)) / 12;
    assertEquals(p.get_icent(36, 1) + 5 * step, p.get_icent(41, 1), 1e-9);
  }

  @Test
  public void curveModeFitsTheCoshCurveAndTunesLive() throws Exception {
    int[] keys = {13, 25, 37, 49, 61};
    double[] inha = {0.138, 0.097, 0.199, 0.503, 1.796};
    for (int i = 0; i < keys.length; i++) set(keys[i], inha[i]);
    click("jbItype");
    assertEquals(" Curve ", ((JButton) get(p, "jbItype")).getText());
    click("jbInh");
    assertEquals("grade:0.104 ih:0.52 p:24", get(p, "QED"));
    // The fitted curve is stored as is, and its value at index 48 is the fitted ih.
    double[] curve = cosh_test.makeCosh(cosh_test.pm, cosh_test.ih, cosh_test.grade);
    for (int i = 0; i < 88; i++) assertEquals(curve[i], p.getInha(i), 0);
    assertEquals(cosh_test.ih, p.getInha(48), 1e-12);

    click("jbTC");
    ((JSlider) get(p, "jslBeats")).setValue(20);
    assertEquals(440, p.get_ifreq(48, 1), 1e-9);
    assertEquals(2.0, p.get_ifreq(60, 1) - p.get_ifreq(48, 2), 1e-9);
  }

  @Test
  public void levelButtonsCycleAndMousePressTogglesTheCursor() throws Exception {
    click("jbTC");
    JPanel pg = (JPanel) get(p, "PG");
    // CX cycles through 5, 10, 25, 50, 100: plus wraps from 100 to 5, minus steps back, and five
    // clicks each way return it to 50.
    int[] up = {100, 5, 10, 25, 50}, down = {25, 10, 5, 100, 50};
    for (int cx : up) {
      click("jbPLevel");
      assertEquals(cx, get(pg, "CX"));
    }
    for (int cx : down) {
      click("jbMLevel");
      assertEquals(cx, get(pg, "CX"));
    }

    pg.setSize(881, 400);
    pg.paint(new BufferedImage(881, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
    // The first press turns on the cursor, so x=105 selects key 10; the second press turns it off,
    // so moving to x=305 leaves KEY at 10.
    p.mousePressed(null);
    p.mouseMoved(new MouseEvent(pg, MouseEvent.MOUSE_MOVED, 0, 0, 105, 10, 0, false));
    assertEquals(10, get(pg, "KEY"));
    p.mousePressed(null);
    p.mouseMoved(new MouseEvent(pg, MouseEvent.MOUSE_MOVED, 0, 0, 305, 10, 0, false));
    assertEquals(10, get(pg, "KEY"));
  }
}
