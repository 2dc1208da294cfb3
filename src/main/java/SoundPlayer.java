/*
 * Keeps a numbered list of sound resources, each with a format code and a loop count, filled by
 * allocate and then add, and plays one sound at a time. play closes the current player, builds a
 * new Player from the resource stream through createPlayer and starts it, then pauses the calling
 * thread. stop releases the current player, and setEnabled gates only later play calls.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {
   /**
    * The one Player alive at a time; play and stop replace or release it.
    */
   public static Player player = null;
   public static int index = 0;
   public static String[] sounds;
   public static boolean enabled = true;
   /**
    * Next free slot. add fills slots in order, so sound ids follow the order of add calls, and no
    * more than the allocated count fit.
    */
   public static int soundCount = 0;
   public static int[] types;
   public static int[] loops;

   public static void allocate(int count) {
      sounds = new String[count];
      types = new int[count];
      loops = new int[count];
   }

   /**
    * The format code picks the extension appended to path; codes outside 0 to 10 leave the path
    * unchanged.
    */
   public static void add(String path, int type, int loop) {
      if (type == 0) {
         path = path + ".mid";
      } else if (type == 1) {
         path = path + ".0mid";
      } else if (type == 2) {
         path = path + ".spmid";
      } else if (type == 3) {
         path = path + ".wav";
      } else if (type == 10) {
         path = path + ".mp3";
      } else if (type == 4) {
         path = path + ".amr";
      } else if (type == 5) {
         path = path + ".ott";
      } else if (type == 6) {
         path = path + ".mmf1";
      } else if (type == 7) {
         path = path + ".mmf2";
      } else if (type == 8) {
         path = path + ".mmf3";
      } else if (type == 9) {
         path = path + ".spf";
      }

      sounds[soundCount] = path;
      types[soundCount] = type;
      loops[soundCount] = loop;
      soundCount++;
   }

   /**
    * Only codes 0 to 4 and 10 get a MIME type. Other codes, a missing stream or an error during
    * realize or prefetch give null, and an opened stream is closed before returning.
    */
   private static Player createPlayer(String path, int type, int loop) {
      Player mediaPlayer = null;
      InputStream inputstream;
      if ((inputstream = TextUtil.openStream(path)) != null) {
         try {
            if (type == 0) {
               mediaPlayer = Manager.createPlayer(inputstream, "audio/midi");
            } else if (type == 1) {
               mediaPlayer = Manager.createPlayer(inputstream, "audio/midi");
            } else if (type == 2) {
               mediaPlayer = Manager.createPlayer(inputstream, "audio/sp-midi");
            } else if (type == 3) {
               mediaPlayer = Manager.createPlayer(inputstream, "audio/x-wav");
            } else if (type == 10) {
               mediaPlayer = Manager.createPlayer(inputstream, "audio/mp3");
            } else if (type == 4) {
               mediaPlayer = Manager.createPlayer(inputstream, "audio/amr");
            }

            if (mediaPlayer != null) {
               mediaPlayer.realize();
               mediaPlayer.setLoopCount(loop);
               mediaPlayer.prefetch();
            }
         } catch (Exception e) {
            if (mediaPlayer != null) {
               mediaPlayer.close();
            }
            mediaPlayer = null;
         }

         try {
            inputstream.close();
         } catch (Exception e) {
         }
      }

      return mediaPlayer;
   }

   /**
    * If createPlayer gives null, start throws and the outer catch absorbs it, so nothing plays. A
    * started sound costs the caller about 200 ms of sleep, and any other path about 100 ms.
    */
   public static void play(int id) {
      if (enabled) {
         try {
            index = id;
            if (player != null) {
               // A closed player is not stopped again.
               if (player.getState() != Player.CLOSED) {
                  player.stop();
                  player.deallocate();
                  player.close();
               }

               player = null;
            }

            player = createPlayer(sounds[index], types[index], loops[index]);

            try {
               player.start();

               try {
                  Thread.sleep(100L);
               } catch (Exception e) {
               }
            } catch (MediaException e) {
            }
         } catch (Exception e) {
         }

         try {
            Thread.sleep(100L);
         } catch (Exception e) {
         }
      }
   }

   /**
    * If a step throws, the trace is printed and player keeps its reference; the next play checks
    * its state before closing it again.
    */
   public static void stop() {
      if (player != null) {
         try {
            player.stop();
            player.deallocate();
            player.close();
            player = null;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   public static void setEnabled(boolean enable) {
      enabled = enable;
   }

   public static boolean isEnabled() {
      return enabled;
   }
}
