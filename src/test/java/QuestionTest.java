import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 7: the question's text, its picture where one is named, the running clock; select shows the
 * answers and select again the question.
 */
public class QuestionTest {
   @Test
   public void questionAnswersAndPicture() {
      Phone.startToQuestion();
      assertEquals(TextUtil.getText(GameCanvas.questionTextIds[0][0]), GameScreen.textLines[0]);
      assertEquals(-1, GameScreen.iconId);
      assertEquals(1, GameScreen.subState);
      long start = GameCanvas.questionStartTime;
      assertTrue(start > 0L);
      Phone.press(Phone.SELECT);
      Phone.awaitState(6);
      assertEquals(4, GameScreen.itemCount);
      Phone.press(Phone.SELECT);
      Phone.awaitState(5);
      assertEquals(start, GameCanvas.questionStartTime);

      // levelPictures names picture 10 for question 20 of the first level
      GameCanvas.currentQuestion = 20;
      Phone.press(Phone.SELECT);
      Phone.awaitState(6);
      Phone.press(Phone.SELECT);
      Phone.awaitState(5);
      assertEquals(TextUtil.getText(GameCanvas.questionTextIds[0][20]), GameScreen.textLines[0]);
      assertEquals(10, GameScreen.iconId);
      assertNotNull(GameScreen.previewImage);
      assertTrue(GameScreen.extraLines > 0);
   }
}
