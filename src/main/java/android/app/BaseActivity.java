/*
 * The app's activity base. With Lua resources enabled, getResources answers through a
 * LuaResources wrapper, so strings the user replaced (strings.json) show on every screen;
 * getSuperResources still gives the bundled resources. It is a FragmentActivity so screens can
 * host androidx fragments and keep the framework action bar.
 */
package android.app;

import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.ixlezo.accessimindsdk.runtime.LuaResources;

public class BaseActivity extends FragmentActivity {

    private LuaResources luaResources;

    @Override
    public Resources getResources() {
        // Built once and cached, like the services do.
        if (!LuaResources.isEnabled()) {
            return super.getResources();
        }
        if (luaResources == null) {
            Resources res = super.getResources();
            LuaResources.init(this, res);
            luaResources = new LuaResources(res, getAssets(), res.getDisplayMetrics(),
                    res.getConfiguration());
        }
        return luaResources;
    }

    /**
     * The bundled resources, without the user's replacements.
     */
    public Resources getSuperResources() {
        return super.getResources();
    }
}
