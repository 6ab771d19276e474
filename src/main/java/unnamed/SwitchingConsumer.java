/*
 * Routes a value to one of four SettingsHost callbacks chosen by kind, and only while the owner
 * reports being attached. Kind 0 treats the value as a Configuration, 1 as a memory trim level, 2
 * as a StateChange, and any other kind as a ModeChange.
 */
package unnamed;

import android.content.res.Configuration;

public final class SwitchingConsumer implements ValueConsumer
{
	public final int kind;

	public final SettingsHost owner;


	public SwitchingConsumer(SettingsHost owner, int kind)
	{
		this.kind = kind;
		this.owner = owner;

	}


	@Override
	public final void accept(Object value)
	{
		int kind = this.kind;
		SettingsHost owner = this.owner;
		switch(kind){
			default:
				ModeChange modeChange = (ModeChange)value;
				if(owner.isAttached()){
					boolean active = modeChange.active;
					owner.dispatchModeChanged(false);
				}
				return;


			case 0:
				Configuration configuration = (Configuration)value;
				if (owner.isAttached()) {
					owner.dispatchConfigurationChanged(false);
					return;
				}
				return;


			case 2:
				StateChange stateChange = (StateChange)value;
				if(owner.isAttached()){
					boolean active = stateChange.active;
					owner.dispatchStateChanged(false);
				}
				return;


			case 1:
				Integer level = (Integer)value;
				if(owner.isAttached()) {
					// 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE
					int complete = level.intValue() != 80 ? 0 : 1;
					
					// Only level 80 dispatches low memory; level 60, for example, is ignored.
					if(complete==1){
						owner.dispatchLowMemory(false);
					}
				}
				return;
		}

	}

}
