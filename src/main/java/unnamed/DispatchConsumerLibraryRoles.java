/*
 * The roles of DispatchConsumer that belong to library copies with no place in the running
 * program: the braille display device list binding, device visitor, connection state and packet
 * delivery of TalkBack's braille display. Their types are absent from the tree, so these branches
 * were taken out of DispatchConsumer as they were written; nothing calls this class and it stays
 * out of the build.
 */
package unnamed;

import android.os.Looper;

import java.util.List;
import java.util.function.Consumer;

public final class DispatchConsumerLibraryRoles implements Consumer {
  public final int kind;
  public final Object target;

  public DispatchConsumerLibraryRoles(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override // java.util.function.Consumer
  public final void accept(Object obj) {
    switch (this.kind) {
      case 1:
        List items = (List) this.target;
        BluetoothDevicePreference pref = (BluetoothDevicePreference) obj;
        // pref.itemIndex must be a valid index into the target list.
        SettingItem newItem = (SettingItem) items.get(pref.itemIndex);
        pref.device = newItem;
        pref.updateSummary();
        return;

      case 2:
        ItemDescriptor descriptor = (ItemDescriptor) this.target;
        ((ItemVisitor0) obj).visit(descriptor);
        return;

      case 3:
        PairHolder holder = (PairHolder) this.target;
        Connection connection = (Connection) holder.value;

        ((BrailleDisplayListener) obj).onStateChanged(connection.state);
        return;

      case 4:
        byte[] packet = (byte[]) this.target;
        BrailleDisplayManager manager = (BrailleDisplayManager) obj;
        Logger2.d("BrailleDisplayManager", "onPacketArrived " + packet.length + " bytes");
        DisplayHandle display = manager.connector.display;
        // With no display connected, the packet is dropped.
        if (display == null) {
          return;
        }
        // On the main thread the packet is logged as an error and dropped, not delivered.
        if (Looper.getMainLooper() == Looper.myLooper()) {
          Logger5.error("Must be off main thread");
          return;
        }

        display.driver.consumePacketFromDevice(packet);
        return;

    }
  }
}
