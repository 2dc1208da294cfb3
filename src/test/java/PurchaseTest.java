import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 14: a finished level with 125 points opens the purchase; all commanders bought leaves
 * nothing to buy there; a hero costs 125 and the screen asks again; back goes to the level list.
 */
public class PurchaseTest {
   @Test
   public void buyWhileLeftAndAskAgain() {
      Phone.startToMenu();
      GameCanvas.score = 300;
      GameCanvas.bossCount = 6;
      Phone.openMenuEntry(2);
      Phone.awaitState(4);
      Phone.press(Phone.SELECT);
      Phone.awaitState(5);
      GameCanvas.currentQuestion = 20;
      Phone.answer(GameCanvas.correctAnswers[0][20]);
      Phone.awaitState(16);
      assertEquals(350, GameCanvas.score);

      assertArrayEquals(TextUtil.wrap(TextUtil.getText(725), 0, 156), GameScreen.textLines);
      Phone.press(Phone.SELECT);
      assertEquals(6, GameCanvas.bossCount);
      assertEquals(350, GameCanvas.score);

      Phone.press(Phone.RIGHT);
      assertArrayEquals(TextUtil.wrap(TextUtil.getText(722) + 125 + TextUtil.getText(724), 0, 156), GameScreen.textLines);
      Phone.press(Phone.SELECT);
      Phone.awaitState(16);
      assertEquals(4, GameCanvas.heroCount);
      assertEquals(225, GameCanvas.score);
      Phone.press(Phone.BACK);
      Phone.awaitState(4);
   }
}
