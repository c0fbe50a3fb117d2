/*
 * Text-entry screen whose state lives in statics shared with other screens. It prefills the field
 * from AppHelper.sticker_text. On done it writes the trimmed text back there, calls
 * ActivityEditor.AddSticker with it, and sets ActivityEditor.isAddText, all before finishing.
 */
package jad.photo.blender;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Takes the text for a new text sticker. Done adds it to the editor's sticker view and closes;
 * back closes without adding anything.
 */
public class ActivityStickerText extends AppCompatActivity {
    EditText et_sticker_text;
    ImageView back, ic_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text);
        et_sticker_text = findViewById(R.id.et_sticker_text);
        back = findViewById(R.id.back);
        ic_done = findViewById(R.id.ic_done);
        // Shows whatever text was last stored in AppHelper.sticker_text, which the done button
        // below keeps up to date.
        et_sticker_text.setText(AppHelper.sticker_text);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of spaces counts as empty; it is refused with a
                // toast and the screen stays open.
                String text = et_sticker_text.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter text.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only non-empty text gets this far. The text is stored for the next visit, the
                // sticker is added and the isAddText flag is set, and finish() comes last.
                AppHelper.sticker_text = text;
                ActivityEditor.AddSticker(text, getApplicationContext());
                ActivityEditor.isAddText = true;
                finish();
            }
        });
    }
}
