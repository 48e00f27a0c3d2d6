/*
 * Handles one shared-text intent on the IntentService worker thread. It looks the text up
 * synchronously through GlService and joins the non-null meaning phrases and translated phrases
 * into comma-separated strings. Then it builds an ACTION_SEND intent for MainGDictionaryActivity
 * that carries the original text, on a task stack that includes its parent activities.
 */
package com.melnotro.dictn;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import org.apache.commons.lang3.StringUtils;

public class QuickTranslationService extends IntentService {

    public QuickTranslationService() {
        // The name is used for the IntentService worker thread.
        super(QuickTranslationService.class.getName());
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

        // When the shared text is blank, no lookup runs and no launch intent is built.
        if (StringUtils.isBlank(sharedText)) {
            return;
        }

        // A blocking call is fine here because onHandleIntent runs off the main thread.
        Translation t = GlService.getInstance().getPhraseDetailsSync(sharedText);

        if (t != null && t.meanings != null && !t.meanings.isEmpty()) {
            StringBuilder phraseB = new StringBuilder();
            StringBuilder translationB = new StringBuilder();
            for (MeaningEntry m : t.meanings){
                // Null phrases and the literal string "null" are skipped. Phrases "a", "null", "b"
                // join to "a, b".
                if (m.getPhrase() != null && !"null".equals(m.getPhrase())){
                    if (phraseB.length() > 0){
                        phraseB.append(", ");
                    }
                    phraseB.append(m.getPhrase());
                }

                for (Meaning m2 : m.phrases){
                    if (m2.getPhrase() != null && !"null".equals(m2.getPhrase())){
                        if (translationB.length() > 0){
                            translationB.append(", ");
                        }
                        translationB.append(m2.getPhrase());
                    }
                }
            }
        }

        // The launch intent is built even when the lookup finds nothing, and it always carries the
        // original shared text.
        final Intent launchIntent = new Intent(this, MainGDictionaryActivity.class);
        launchIntent.setType("text/plain");
        launchIntent.setAction(Intent.ACTION_SEND);
        launchIntent.putExtra(Intent.EXTRA_TEXT, sharedText);

        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the parent activities declared for MainGDictionaryActivity, so back navigation from
        // it passes through them.
        stackBuilder.addParentStack(MainGDictionaryActivity.class);
        stackBuilder.addNextIntent(launchIntent);

        getSystemService(Context.NOTIFICATION_SERVICE);

    }

}
