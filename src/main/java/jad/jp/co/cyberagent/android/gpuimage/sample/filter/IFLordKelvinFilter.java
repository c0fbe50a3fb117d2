/*
 * Passes a fixed HEADER-based fragment shader up to IFImageFilter.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Lord Kelvin: burnt orange, warm and contrasty.
 */
public class IFLordKelvinFilter extends IFImageFilter {

    /**
     * The warm tint comes before contrast, so the contrast step widens it. Grey 0.5 is tinted to
     * (0.68, 0.515, 0.325) and then stretched to about (0.707, 0.517, 0.299).
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = c * vec3(1.20, 0.95, 0.65) + vec3(0.08, 0.04, 0.0);\n" +
            "    c = contrast(c, 1.15);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFLordKelvinFilter(Context context) {
        super(context, SHADER);
    }
}
