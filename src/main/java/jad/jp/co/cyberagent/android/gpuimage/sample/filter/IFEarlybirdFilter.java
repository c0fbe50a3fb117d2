/*
 * Builds its fragment shader from HEADER and passes it to IFImageFilter.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Earlybird: faded warm sepia with a vignette.
 */
public class IFEarlybirdFilter extends IFImageFilter {

    /**
     * Mixes 40% of a warm-tinted grey into the pixel, scales by 0.9 and lifts. Grey 0.5 becomes
     * about (0.553, 0.493, 0.418) at the centre, and the 0.6 vignette keeps 0.4 in the corners.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    vec3 sepia = vec3(luma(c)) * vec3(1.07, 0.85, 0.60);\n" +
            "    c = mix(c, sepia, 0.4) * 0.9 + vec3(0.09, 0.07, 0.04);\n" +
            "    c *= vignette(textureCoordinate, 0.6);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFEarlybirdFilter(Context context) {
        super(context, SHADER);
    }
}
