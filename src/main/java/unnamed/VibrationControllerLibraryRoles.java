/*
 * The roles of VibrationController that belong to library copies with no place in the running
 * program: the Lua chunk dumper of the Lua VM copy, a Guava-like char matcher, the Toolbar menu
 * presenter callback, the first-strong text direction heuristic of the AndroidX core copy, the
 * RFCOMM connect failure of TalkBack's braille display and an ML Kit options builder. Their types
 * are absent from the tree, so these members were taken out of VibrationController as they were
 * written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import androidx.appcompat.widget.ActionMenuView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class VibrationControllerLibraryRoles implements im1, rt5 {
   public int kind;
   public Object target;
   public boolean flag;

   public boolean isBusy() {
      return this.flag;
   }

   public static void dump(s22 value, ByteArrayOutputStream out) throws IOException {
      VibrationController handler = new VibrationController();
      handler.target = new DataOutputStream(out);
      handler.flag = true;
      DataOutputStream dataOut = (DataOutputStream) handler.target;
      dataOut.write(gs3.a);
      dataOut.write(82);
      dataOut.write(0);
      dataOut.write(0);
      dataOut.write(4);
      dataOut.write(4);
      dataOut.write(4);
      dataOut.write(8);
      dataOut.write(0);
      dataOut.write(gs3.b);
      handler.asList(value);
   }

   public static VibrationController ofChar(char value) {
      ju helper = new ju(value);
      return new VibrationController(new b2(23, helper), false, 6);
   }

   @Override
   public void a(ql1 menu, boolean allMenusAreClosing) {
      uq2 callback = (uq2) this.target;
      if (this.flag) {
         return;
      } else {
         this.flag = true;
         ActionMenuView menuView = callback.a.a.f;
         if (menuView != null && menuView.y != null) {
            k5 presenter = menuView.y;
            presenter.g();
            dm1 popup = presenter.y;
            if (popup != null && popup.b()) {
               popup.i.dismiss();
            }
         }

         callback.b.onPanelClosed(108, menu);
         this.flag = false;
      }
   }

   @Override
   public boolean b0(ql1 menu) {
      uq2 callback = (uq2) this.target;
      callback.b.onMenuOpened(108, menu);
      return true;
   }

   public void asList(s22 root) throws IOException {
      DataOutputStream dataOut = (DataOutputStream) this.target;
      this.write(root.h);
      this.write(root.i);
      dataOut.write(root.j);
      dataOut.write(root.k);
      dataOut.write(root.l);
      int[] lineInfo = root.b;
      int lineInfoLength = lineInfo.length;
      this.write(lineInfoLength);

      for (int i = 0; i < lineInfoLength; i++) {
         int value = lineInfo[i];
         this.write(value);
      }

      ii1[] constants = root.a;
      int constantCount = constants.length;
      this.write(constantCount);

      for (int i = 0; i < constantCount; i++) {
         ii1 constant = constants[i];
         int constantType = constant.G1();
         if (constantType != 0) {
            if (constantType != 1) {
               if (constantType != 3) {
                  if (constantType != 4) {
                     throw new IllegalArgumentException(new StringBuffer().append("bad type for ").append(constant).toString());
                  }

                  dataOut.write(4);
                  this.writeString((vh1) constant);
               } else {
                  dataOut.write(3);
                  long bits = Double.doubleToLongBits(constant.A1());
                  dataOut.writeLong(bits);
               }
            } else {
               dataOut.write(1);
               int boolValue = constant.z1() ? 1 : 0;
               dataOut.write(boolValue);
            }
         } else {
            dataOut.write(0);
         }
      }

      int protoCount = root.c.length;
      this.write(protoCount);

      for (int i = 0; i < protoCount; i++) {
         s22 proto = root.c[i];
         this.asList(proto);
      }

      int upvalueCount = root.f.length;
      this.write(upvalueCount);

      for (int i = 0; i < upvalueCount; i++) {
         int inStack = root.f[i].b ? 1 : 0;
         dataOut.writeByte(inStack);
         int idx = root.f[i].c;
         dataOut.writeByte(idx);
      }

      int currentCount = (this.flag) ? 0 : 1;
      if (currentCount != 0) {
         vh1 sourceName = root.g;
         this.writeString(sourceName);
      } else {
         this.write(0);
      }

      currentCount = (this.flag) ? 0 : root.d.length;
      this.write(currentCount);

      for (int i = 0; i < currentCount; i++) {
         int lineDefined = root.d[i];
         this.write(lineDefined);
      }

      currentCount = (this.flag) ? 0 : root.e.length;
      this.write(currentCount);

      for (int i = 0; i < currentCount; i++) {
         p00 localVar = root.e[i];
         this.writeString((vh1) localVar.h);
         this.write(localVar.f);
         this.write(localVar.g);
      }

      currentCount = (this.flag) ? 0 : root.f.length;
      this.write(currentCount);

      for (int i = 0; i < currentCount; i++) {
         this.writeString(root.f[i].a);
      }
   }

   public void write(int value) throws IOException {
      DataOutputStream dataOut = (DataOutputStream) this.target;
      dataOut.writeInt(value);
   }

   public void writeString(vh1 value) throws IOException {
      int length = oh1.P1(value.H).G;
      int lengthWithTerminator = length + 1;
      this.write(lengthWithTerminator);
      DataOutputStream dataOut = (DataOutputStream) this.target;
      byte[] bytes = value.F;
      int offset = value.G;
      dataOut.write(bytes, offset, length);
      dataOut.write(0);
   }

   public boolean isLeftToRight(CharSequence text, int count) {
      if (text != null && count >= 0 && text.length() - count >= 0) {
         yf4 algorithm = (yf4) this.target;
         if (algorithm == null) {
            return this.isBusy();
         }

         // 0: right-to-left found, 1: left-to-right found, 2: still unknown
         int state = 2;
         for (int i = 0; i < count && state == 2; i++) {
            byte directionality = Character.getDirectionality(text.charAt(i));
            if (directionality == 0) {
               state = 1;
            } else if (directionality == 1 || directionality == 2) {
               state = 0;
            } else {
               switch (directionality) {
                  case 14:
                  case 15:
                     state = 1;
                     break;
                  case 16:
                  case 17:
                     state = 0;
                     break;
                  default:
                     state = 2;
                     break;
               }
            }
         }

         if (state != 0) {
            return state == 1 ? false : this.isBusy();
         } else {
            return true;
         }
      }
      l52.a();
      return false;
   }

   public void onConnectFailure(ItemDescriptor device, Exception exception) {
      LogManager.a("BtConnectManager", "RFCOMM onConnectFailure: " + exception.getMessage());
      BtConnectManager manager = (BtConnectManager) this.target;
      manager.s0();
      Connectioneer connectioneer = manager.h;
      boolean secure = this.flag;
      LogManager.a("Connectioneer", "onConnectFailure: " + exception.getMessage());
      Connection connection = connectioneer.a;
      connection.l.s0();
      DialogReceiverHolder dialogReceiver = connection.b;
      String id;
      if (device == null) {
         id = null;
      } else {
         id = device.b();
      }

      dialogReceiver.l(new ConnectFailureEvent(id, secure));
   }

   @Override
   public lc zza() {
      fc hearingAid = new fc();
      mg5 type;
      if (flag) {
         type = mg5.TYPE_THICK;
      } else {
         type = mg5.TYPE_THIN;
      }
      og5 handle = (og5) target;
      hearingAid.h = type;
      np1 builder = new np1(25, false);
      builder.g = handle;
      hearingAid.j = new pp5(builder);
      return new lc(hearingAid, 0);
   }

   public VibrationControllerLibraryRoles(boolean flag, og5 target) {
      this.kind = 9;
      this.flag = flag;
      this.target = target;
   }

   public VibrationControllerLibraryRoles(yf4 algorithm, boolean fallback) {
      this.target = algorithm;
      this.flag = fallback;
      this.kind = 7;
   }
}
