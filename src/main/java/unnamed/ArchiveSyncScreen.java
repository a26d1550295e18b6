/*
 * Runs an archive upload or download as a numbered state machine, advancing at most one state step
 * per update call and leaving a message for render to draw. update checks that the app holds an
 * account, shows an intro, logs in by posting the account, asks for confirmation, then performs
 * the transfer and reports the result. The constructor flag fixes whether the upload or download
 * branch runs. Within each state, step 0 sets the message and later steps do blocking network work
 * or wait for key 4 or 5. From every waiting step, key 5 leaves through runAction.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ArchiveSyncScreen extends ScreenBase {
   private boolean uploadMode;
   /**
    * Result of the last transfer in state 4, set in step 1 and read by the result message and the
    * key handling that follows.
    */
   private boolean failed;
   /**
    * Sub-step inside the current state: 0 sets up the message and higher values do the work or
    * wait for keys. It goes back to 0 whenever the state changes or a retry begins.
    */
   private int step;

   public ArchiveSyncScreen(GameCore app, boolean uploadMode) {
      super(app);
      this.uploadMode = uploadMode;
   }

   /**
    * Resetting here on every activation makes each opening start again at the account check with
    * no leftover failure.
    */
   public final void onActivate(boolean active) {
      if(active) {
         this.state = 0;
         this.step = 0;
         this.failed = false;
      }

   }

   /**
    * Actions 0 and 1 both run the reset command. Action 2 zeroes the clock, then runs a stage
    * command followed by a scene command built from the app's scene fields.
    */
   private void runAction(int action) {
      switch(action) {
      case 0:
         this.app.runCommand(new String[]{"reset"}, false);
         return;
      case 1:
         this.app.runCommand(new String[]{"reset"}, false);
         return;
      case 2:
         this.clock.setTime(0L);
         // The scene values become strings before the stage command runs, so the scene command
         // gets them as they stood before it.
         String sceneId = String.valueOf(this.app.sceneId);
         String sceneX = String.valueOf(this.app.sceneX);
         String sceneY = String.valueOf(this.app.sceneY);
         String sceneParam = String.valueOf(this.app.sceneParam);
         this.app.runCommand(new String[]{"stage", "4", "0"}, false);
         this.app.runCommand(new String[]{"scene", sceneId, sceneX, sceneY, sceneParam}, false);
      }
   }

   public final void update() {
      // The loop repeats only through the continue in state 0, which lets an account holder go
      // straight into state 1 within the same call. Every other path breaks out of the switch and
      // returns.
      while(true) {
         switch(this.state) {
         case 0:
            if(this.step == 0) {
               // An empty account string means there is no network account, and the screen then
               // only waits for key 5.
               if(this.app.account.equals("")) {
                  this.message = "(您还没有网络帐号)，请使用开始菜单中的(帐号同步)功能来获取网络帐号。||(取消键)退出";
                  ++this.step;
               } else {
                  this.state = 1;
                  this.step = 0;
                  continue;
               }
            } else if(this.keys.isPressed(5)) {
               this.keys.clear();
               this.runAction(0);
               return;
            }
            break;
         case 1:
            if(this.step == 0) {
               if(this.uploadMode) {
                  this.message = "欢迎使用(上传存档)功能，您可以把本部游戏的(特殊数据上传)至服务器。||上传的数据可以在(下一部)中使用。||" + this.okKey + "继续|" + this.cancelKey + "退出";
               } else {
                  this.message = "欢迎使用(下载存档)功能，如果您在前部游戏中(上传)过存档，那么您将可以(用上传的数据开始新游戏)。||" + this.okKey + "继续|" + this.cancelKey + "退出";
               }

               this.scroll = 0;
               ++this.step;
            } else {
               if(this.keys.isPressed(4)) {
                  this.keys.clear();
                  this.state = 2;
                  this.step = 0;
               }

               if(this.keys.isPressed(5)) {
                  this.keys.clear();
                  this.runAction(0);
                  return;
               }
            }
            break;
         case 2:
            // The waiting message is set in a call of its own, so it can be drawn before the
            // blocking login request runs on the next update.
            if(this.step == 0) {
               this.message = "正在登陆服务器进行用户验证，请稍等……";
               this.scroll = 0;
               ++this.step;
               break;
            }

            if(this.step == 1) {
               String url = this.netClient.getBaseUrl() + "/RC3_Service?action=login";

               try {
                  ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                  DataOutputStream out = new DataOutputStream(buffer);
                  // The login body is just the account written with writeUTF, and the first
                  // boolean of the reply says whether it was accepted.
                  out.writeUTF(this.app.account);
                  DataInputStream in = this.netClient.post(url, buffer.toByteArray());
                  if(!in.readBoolean()) {
                     this.message = "(用户验证失败)，如果重试仍然失败，请使用开始菜单中的(帐号同步)功能重新获取网络帐号。||(确定键)重试|(取消键)退出";
                     this.scroll = 0;
                     ++this.step;
                     break;
                  }

                  this.state = 3;
                  this.step = 0;
                  break;
               } catch (Exception e) {
                  this.message = "(无法连接网络)，请确定您的手机开通了GPRS，并且网络接入点设置正确。||可使用开始菜单中的(网络设置)功能改变连接方式后再尝试。||(确定键)重试|(取消键)退出";
                  this.scroll = 0;
                  ++this.step;
                  break;
               }
            }

            // From the error step, key 4 returns to step 0, which shows the waiting message again
            // and then retries the login.
            if(this.keys.isPressed(4)) {
               this.keys.clear();
               this.step = 0;
            }

            if(this.keys.isPressed(5)) {
               this.keys.clear();
               this.runAction(0);
               return;
            }
            break;
         case 3:
            if(this.step == 0) {
               if(this.uploadMode) {
                  this.message = "请注意：(存档上传)之后，游戏将(重新启动)。||" + this.okKey + "上传|" + this.cancelKey + "退出";
               } else {
                  this.message = "请注意：(下载存档)之后， 请务必(保存)游戏。||" + this.okKey + "下载|" + this.cancelKey + "退出";
               }

               this.scroll = 0;
               ++this.step;
            } else {
               if(this.keys.isPressed(4)) {
                  this.keys.clear();
                  this.state = 4;
                  this.step = 0;
               }

               if(this.keys.isPressed(5)) {
                  this.keys.clear();
                  this.runAction(0);
                  return;
               }
            }
            break;
         case 4:
            if(this.step == 0) {
               if(this.uploadMode) {
                  this.message = "正在上传存档数据，请等待……";
               } else {
                  this.message = "正在下载存档数据，请等待……";
               }

               this.scroll = 0;
               ++this.step;
            } else if(this.step == 1) {
               // Upload prepares local data in order: recalculate, unequip, adjust counts, and
               // only then send saveData.
               if(this.uploadMode) {
                  this.app.recalculate(-1, -1);
                  Vector[] unitLists = new Vector[]{this.app.activeUnits, this.app.reserveUnits};

                  // take every equipped item off the units before uploading
                  for(int i = 0; i < unitLists.length; ++i) {
                     Vector units = unitLists[i];

                     for(int j = 0; j < units.size(); ++j) {
                        Unit unit = (Unit)units.elementAt(j);

                        for(int k = 0; k < unit.equipment.length; ++k) {
                           // Equipment entries of zero or less are skipped, and the others are
                           // looked up as tiles and unequipped.
                           if(unit.equipment[k] > 0) {
                              Tile tile = this.data.getTile(unit.equipment[k]);
                              unit.setEquipped(tile, false);
                           }
                        }
                     }
                  }

                  Vector slots = new Vector();
                  this.data.collect(new short[]{0, 1, 2, 3, 10, 11, 12, 13, 14, 30}, slots, -1);

                  // entries with an id above 129 are reduced by 99
                  for(int i = 0; i < slots.size(); ++i) {
                     Tile tile = this.data.getTile(((Slot)slots.elementAt(i)).id);
                     if(tile.id > 129) {
                        this.data.changeCount(tile.id, -99);
                     }
                  }

                  ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
                  DataOutputStream out = new DataOutputStream(buffer);

                  try {
                     // The payload is saveData as a string written with writeUTF. If it exceeds
                     // writeUTF's limit of 65535 encoded bytes, the exception marks the upload
                     // failed.
                     out.writeUTF(String.valueOf(this.app.saveData));
                     out.close();
                     String url = this.netClient.getBaseUrl() + "/RC3_Service?action=upload";
                     DataInputStream in = this.netClient.post(url, buffer.toByteArray());
                     this.failed = !in.readBoolean();
                  } catch (Exception e) {
                     this.failed = true;
                  }
               } else {
                  String url = this.netClient.getBaseUrl() + "/RC3_Service?action=download";

                  try {
                     // Download posts no body. On success, an int and a string are read and
                     // discarded to reach the data handed to loadSave.
                     DataInputStream in = this.netClient.post(url, null);
                     this.failed = !in.readBoolean();
                     if(!this.failed) {
                        in.readInt();
                        in.readUTF();
                        // A non-null result from loadSave is treated as an error: the thrown
                        // exception is caught below and sets failed.
                        if(null != this.app.loadSave(0, in)) {
                           throw new RuntimeException();
                        }
                     }
                  } catch (Exception e) {
                     this.failed = true;
                  }
               }

               // Step 2 is reached whatever the outcome, so the result message appears on the next
               // call.
               ++this.step;
            } else if(this.step == 2) {
               if(this.failed) {
                  this.message = "数据操作(出现错误)，可能是(缴费不足)或网络(传输错误)。||" + this.okKey + "重试|" + this.cancelKey + "退出。";
               } else if(this.uploadMode) {
                  this.message = "(上传存档)成功，您可以在下部游戏中使用本部游戏的数据了。||" + this.cancelKey + "退出";
               } else {
                  this.message = "(下载存档)成功，您可以用下载的数据开始新游戏了。||" + this.cancelKey + "退出";
               }

               ++this.step;
            } else {
               if(this.keys.isPressed(4)) {
                  this.keys.clear();
                  // Retry is offered only after a failure. Going back to step 0 repeats the whole
                  // transfer, including the local preparation for an upload.
                  if(this.failed) {
                     this.step = 0;
                  }
               }

               if(this.keys.isPressed(5)) {
                  this.keys.clear();
                  // A failure or a finished upload runs the reset. Only a successful download goes
                  // on to action 2 with its stage and scene commands.
                  if(this.failed || this.uploadMode) {
                     this.runAction(1);
                     return;
                  }

                  this.runAction(2);
                  return;
               }
            }
         }

         return;
      }
   }

   /**
    * Draws the background, then whatever message the current step last set.
    */
   public final void render(Graphics g) {
      this.drawBackground();
      this.drawMessage(g, this.message);
   }
}
