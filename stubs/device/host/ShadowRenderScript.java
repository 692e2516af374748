// Device stand-in (test class path): this device has no RenderScript, as Robolectric runs none; a
// library that asks for it gets the RSRuntimeException it expects then and takes its Java path
// (Blurry's stack blur).
package host;

import android.content.Context;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RenderScript.class)
public class ShadowRenderScript {
    @Implementation
    protected static RenderScript create(Context context) {
        throw new RSRuntimeException("No RenderScript on this device");
    }
}
