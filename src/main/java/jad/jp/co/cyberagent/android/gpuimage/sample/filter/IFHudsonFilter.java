/*
 * Passes a fixed HEADER-based fragment shader to IFImageFilter.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Hudson: cool blue, bright and crisp, light vignette.
 */
public class IFHudsonFilter extends IFImageFilter {

    /**
     * After contrast 1.2, red is cut while blue is boosted and lifted, so grey 0.5 becomes (0.45,
     * 0.53, 0.655). The 0.3 vignette leaves 0.7 in the corners.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = contrast(c, 1.2) * vec3(0.90, 1.0, 1.15) + vec3(0.0, 0.03, 0.08);\n" +
            "    c *= vignette(textureCoordinate, 0.3);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFHudsonFilter(Context context) {
        super(context, SHADER);
    }
}
