/*
 * Runs the MIDlet on a file-backed record store, sets every saved field, and leaves through the
 * Exit entry so that destroyApp saves. It then starts a second JVM with main as entry point and
 * the same user.home. main starts the MIDlet there and prints the fields it loaded plus
 * savedScore, and the test compares that line with the values it set.
 */
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/**
 * Job 17: the progress saved when the MIDlet ends is back at the next start, in a new JVM as on a
 * phone that starts the MIDlet again.
 */
public class ProgressKeptTest {
   @Test
   public void progressIsBackAtNextStart() throws Exception {
      File home = new File("target/progress-home");
      // The child JVM is given the same path through -Duser.home, so both runs see one store.
      System.setProperty("user.home", home.getAbsolutePath());
      Phone.start("file");
      Phone.press(Phone.SELECT);
      Phone.awaitState(0);
      GameCanvas.levelStatus[0] = 1;
      GameCanvas.levelStatus[1] = 0;
      GameCanvas.score = 321;
      GameCanvas.maxLevel = 0;
      GameCanvas.heroCount = 5;
      GameCanvas.bossCount = 2;
      GameCanvas.bonusCount = 4;
      Phone.openMenuEntry(7);
      Phone.awaitState(10);
      Phone.press(Phone.SELECT);
      CMidlet.thread.join(5000L);

      Process next = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path"), "ProgressKeptTest").redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(next.getInputStream()));
      String line;
      String progress = null;
      // Only the last line starting with "progress" is kept; any other output from the child is
      // skipped.
      while ((line = out.readLine()) != null) {
         if (line.startsWith("progress")) {
            progress = line;
         }
      }
      next.waitFor();
      // The trailing 321 is savedScore, which loadData copies from the stored score.
      assertEquals(progress() + " 321", progress);
   }

   private static String progress() {
      String s = "progress";
      for (int i = 0; i < GameCanvas.levelStatus.length; i++) {
         s += " " + GameCanvas.levelStatus[i];
      }
      return s + " " + GameCanvas.score + " " + GameCanvas.maxLevel + " " + GameCanvas.heroCount + " "
            + GameCanvas.bossCount + " " + GameCanvas.bonusCount;
   }

   /**
    * The next start: prints the progress the MIDlet read back.
    */
   public static void main(String[] args) {
      Phone.start("file");
      System.out.println(progress() + " " + GameCanvas.savedScore);
      System.exit(0);
   }
}
