/*
 * Turns a flat list of mixed objects into rows that all use one row layout, and picks the section
 * to show from each item's runtime type. Callers fill the list with add and clear. getView then
 * resets fields left over from a recycled row, calls the matching populateView overload, and makes
 * exactly one of the eight section containers visible. Image rows record the link they want in
 * imagesToDisplay, keyed by that link. onEventMainThread later matches arriving bitmaps against
 * that map and uses the ImageView tag to skip a bitmap the view already shows. Audio buttons carry
 * their link as a tag, and one shared listener plays it with a new MediaPlayer per click,
 * restoring the icon when playback ends or fails.
 */
package com.melnotro.dictn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter for one list holding several item types: example pairs, MeaningEntry, section label strings,
 * EntryGroup images, Translation headers, Reference, DeclensionItem, and a
 * GetTranslationsListEvent as a loading marker. Every row uses the same layout, and each row shows
 * exactly one section and hides the rest.
 */
public class PhraseDetailsContentListAdapter extends BaseAdapter {

    /**
     * Used to create the meaning TextViews that populateView(MeaningEntry) adds at run time.
     */
    private final Context context;
    /**
     * List order is display order, and position indexes straight into it, so getItem and getItemId
     * rely on the position alone.
     */
    private List<Object> items = new ArrayList<Object>();
    private final LayoutInflater inflater;
    /**
     * Pending image loads, keyed by image link. The weak reference lets a pending entry drop its
     * ImageView once the view is gone instead of holding it. populateView(EntryGroup) and
     * onEventMainThread lock on this map while they scan or read it.
     */
    private Map<String, WeakReference<ImageView>> imagesToDisplay = new HashMap<String, WeakReference<ImageView>>();
    /**
     * A single instance serves every audio button, because it reads the link to play from the
     * clicked view's tag and keeps no per-button state.
     */
    private PlayAudioClickListener playAudioOnClickListener = new PlayAudioClickListener();

    public PhraseDetailsContentListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * A recycled row still holds the texts of whatever item it showed before. This clears the
     * label, meaning and example fields unless the current item is of that type. The other
     * sections are fully overwritten by their own populateView or hidden by getView.
     */
    private void cleanViewsNotRelatedToItem(View convertView, Object item) {
        final TextView phraseView = (TextView) convertView.findViewById(R.id.phraseTranslationsList_phrase);
        final LinearLayout meaningsView = (LinearLayout) convertView.findViewById(R.id.phraseTranslationsList_meanings);
        convertView.findViewById(R.id.phraseTranslationsList_image);
        convertView.findViewById(R.id.phraseTranslationsList_imageAuthor);
        final TextView authorView = (TextView) convertView.findViewById(R.id.phraseTranslationsList_author);
        final TextView firstText = (TextView) convertView.findViewById(R.id.examplesList_first);
        final TextView secondText = (TextView) convertView.findViewById(R.id.examplesList_second);
        final TextView authorText = (TextView) convertView.findViewById(R.id.examplesList_author);
        final TextView text = (TextView) convertView.findViewById(R.id.phrase_details_content_section_label);

        // For example, a row that last showed the "Examples" label and now holds a MeaningEntry
        // gets its label emptied here.
        if (!(item instanceof String)) {
            text.setText("");
        }
        if (!(item instanceof MeaningEntry)) {
            meaningsView.removeAllViews();
            authorView.setText("");
            phraseView.setText("");
        }

        if (!(item instanceof Pair<?, ?>)) {
            firstText.setText("");
            secondText.setText("");
            authorText.setText("");
        }

    }

    /**
     * Builds one tappable speaker icon per link. A null or empty list hides the whole container
     * instead.
     */
    private void createAudioButtons(ViewGroup audioButtonsContainer, List<String> audioFilesLinks, View phraseView) {
        if (audioFilesLinks != null && !audioFilesLinks.isEmpty()) {
            audioButtonsContainer.setVisibility(View.VISIBLE);
            // Recycled rows keep their earlier buttons, so without this the buttons of two
            // different lookups would pile up in one row.
            audioButtonsContainer.removeAllViews();
            for (String link : audioFilesLinks) {
                ImageView audioImage = new ImageView(phraseView.getContext());
                audioButtonsContainer.addView(audioImage);
                audioImage.setImageResource(R.drawable.ic_speak_tts);
                // The tag is the only way PlayAudioClickListener learns which link to play.
                audioImage.setTag(link);
                audioImage.setOnClickListener(playAudioOnClickListener);
            }
        } else {
            audioButtonsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adding does not refresh the list. Callers must call notifyDataSetChanged after a batch, as
     * the fragment does.
     */
    public void add(Object item) {
        items.add(item);
    }

    /**
     * Also drops pending image links, so bitmaps that arrive later for the old content fail the
     * containsKey check in onEventMainThread and are ignored.
     */
    public void clear() {
        items.clear();
        imagesToDisplay.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        Object item = items.get(position);

        // Resource ids are nonzero, so an item of an unrecognised type matches no section and all
        // eight stay hidden.
        int itemToShow = 0;

        int[] views = new int[]{R.id.phrase_details_content_example, R.id.phrase_details_content_section_label, R.id.phrase_details_content_translation, R.id.phrase_details_content_image, R.id.phrase_details_content_header, R.id.phrase_details_content_progressBar,
                R.id.phrase_details_content_simmilar, R.id.phrase_details_content_declension};

        int[] viewsSize = new int[]{views.length};

        // Only a fresh row is inflated. A recycled convertView is reused as it is, which is why
        // the cleanup step follows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dictionary_phrase_details_item, null);
        }

        // Cleanup only touches sections belonging to other item types, so the current item's
        // fields are left for its populateView to fill.
        cleanViewsNotRelatedToItem(convertView, item);

        // Any Pair is taken as Pair<Example, Example>. The cast is unchecked, so a Pair of other
        // types would only throw ClassCastException inside populateView.
        if (item instanceof Pair) {
            populateView(convertView, (Pair<Example, Example>) item, position);
            itemToShow = R.id.phrase_details_content_example;
        } else if (item instanceof MeaningEntry) {
            populateView(convertView, (MeaningEntry) item, position);
            itemToShow = R.id.phrase_details_content_translation;
        } else if (item instanceof String) {
            populateView(convertView, (String) item, position);
            itemToShow = R.id.phrase_details_content_section_label;
        } else if (item instanceof EntryGroup) {
            populateView(convertView, (EntryGroup) item, position);
            itemToShow = R.id.phrase_details_content_image;
        } else if (item instanceof Translation) {
            populateView(convertView, (Translation) item, position);
            itemToShow = R.id.phrase_details_content_header;
        } else if (item instanceof Reference) {
            populateView(convertView, (Reference) item, position);
            itemToShow = R.id.phrase_details_content_simmilar;
        } else if (item instanceof DeclensionItem) {
            populateView(convertView, (DeclensionItem) item, position);
            itemToShow = R.id.phrase_details_content_declension;
        } else if (item instanceof GetTranslationsListEvent) {
            itemToShow = R.id.phrase_details_content_progressBar;
        }

        // viewsSize[0] holds views.length, so the loop visits all eight section ids. Exactly the
        // one equal to itemToShow becomes VISIBLE.
        for (int i = 0; i < viewsSize[0]; i++) {
            if (views[i] == itemToShow) {
                convertView.findViewById(views[i]).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(views[i]).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Shows the two examples of the pair as separate lines. Each line is hidden when its text
     * fails StringUtils.isNotBlank.
     */
    private void populateView(View convertView, Pair<Example, Example> example, int position) {
        final TextView firstText = (TextView) convertView.findViewById(R.id.examplesList_first);
        final TextView secondText = (TextView) convertView.findViewById(R.id.examplesList_second);
        final TextView authorText = (TextView) convertView.findViewById(R.id.examplesList_author);


        // Only the first example's author is shown. The second example's author is never read.
        if (example.first.getAuthor() != null) {
            authorText.setText(example.first.getAuthor().getName());
        } else {
            authorText.setText("");
        }

        if (StringUtils.isNotBlank(example.first.getText())) {
            firstText.setText(Html.fromHtml(example.first.getText()));
            firstText.setVisibility(View.VISIBLE);
        } else {
            firstText.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(example.second.getText())) {
            secondText.setText(Html.fromHtml(example.second.getText()));
            secondText.setVisibility(View.VISIBLE);
        } else {
            secondText.setVisibility(View.GONE);
        }

        // Backgrounds alternate by list position: position 0 uses list_even, 1 uses list_odd, 2
        // uses list_even again.
        convertView.setBackgroundResource(position % 2 == 0 ? R.color.list_even : R.color.list_odd);
    }

    private void populateView(View convertView, MeaningEntry example, int position) {

        final TextView phraseView = (TextView) convertView.findViewById(R.id.phraseTranslationsList_phrase);
        final TextView phraseFieldsView = (TextView) convertView.findViewById(R.id.phraseTranslationsList_phrase_fields);
        final LinearLayout meaningsView = (LinearLayout) convertView.findViewById(R.id.phraseTranslationsList_meanings);
        final TextView authorView = (TextView) convertView.findViewById(R.id.phraseTranslationsList_author);
        final ViewGroup audioContainer = (ViewGroup) convertView.findViewById(R.id.phraseTranslationsList_audioContainer);


        // A phrase that is null, empty or only whitespace hides the phrase line.
        if (StringUtils.isBlank(example.getPhrase())) {
            phraseView.setVisibility(View.GONE);
        } else {
            phraseView.setVisibility(View.VISIBLE);
            phraseView.setText(example.getPhrase());
        }

        // The fields and audio area is hidden only when both targetInfo and sourceInfo are null. Audio links come
        // only from targetInfo.audio; sourceInfo adds text only.
        if (example.targetInfo == null && example.sourceInfo == null) {
            phraseFieldsView.setVisibility(View.GONE);
            audioContainer.setVisibility(View.GONE);
        } else {
            StringBuilder phraseFieldsAndAudioButton = new StringBuilder();
            List<String> audioFilesLinks = new ArrayList<String>();

            if (example.targetInfo != null) {
                phraseFieldsAndAudioButton.append(DictionaryTextUtils.formatDetails(example.targetInfo));

                if (example.targetInfo.audio != null) {
                    audioFilesLinks.addAll(example.targetInfo.audio);
                }
            }

            if (example.sourceInfo != null) {
                // The single space goes in only when target text came first. If the target part
                // formats to "A" and the source part to "B", the line reads "A B"; with only a
                // source part it reads "B", with no leading space.
                if (phraseFieldsAndAudioButton.length() > 0) {
                    phraseFieldsAndAudioButton.append(" ");
                }
                phraseFieldsAndAudioButton.append(DictionaryTextUtils.formatDetails(example.sourceInfo));
            }

            // When both parts format to whitespace the text line is hidden. Audio buttons are
            // still built from targetInfo.audio below.
            if (phraseFieldsAndAudioButton.toString().trim().length() > 0) {
                phraseFieldsView.setText(phraseFieldsAndAudioButton.toString());
                phraseFieldsView.setVisibility(View.VISIBLE);
            } else {
                phraseFieldsView.setVisibility(View.GONE);
            }

            createAudioButtons(audioContainer, audioFilesLinks, convertView);
        }

        if (example.getAuthor() != null) {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(example.getAuthor().getName());
        } else {
            authorView.setVisibility(View.GONE);
        }

        // phrases must not be null, since isEmpty is called on it directly.
        if (example.phrases.isEmpty()) {
            meaningsView.setVisibility(View.GONE);
        } else {
            meaningsView.setVisibility(View.VISIBLE);
            // Meaning lines are added at run time, so the old ones from a recycled row are removed
            // first.
            meaningsView.removeAllViews();

            // Lines alternate colours through the modulo index: the first is dark blue
            // rgb(0,66,134), the second black, the third dark blue again.
            int[] colors = new int[]{Color.rgb(0, 66, 134), Color.rgb(0, 0, 0)};
            int colorsIndex = 0;

            for (Meaning meaning : example.phrases) {
                final TextView phraseLine = new TextView(context);
                // setTextIsSelectable first exists at API level 11, so the check keeps older
                // platforms from calling a missing method.
                if (Build.VERSION.SDK_INT >= 11) {
                    phraseLine.setTextIsSelectable(true);
                }

                // The language code goes in braces and italics before the text. For language "en"
                // and text "dog" the line reads "{en} dog".
                phraseLine.setText(Html.fromHtml("<i style='color: #004880;'>{" + meaning.getLanguage() + "}</i> " + meaning.getText()));
                phraseLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                phraseLine.setTextColor(colors[colorsIndex]);
                colorsIndex = (colorsIndex + 1) % colors.length;
                meaningsView.addView(phraseLine);
            }
        }

        // Meaning rows always use the list_odd background, whatever their position.
        convertView.setBackgroundResource(R.color.list_odd);
    }

    /**
     * Audio buttons appear only when the formatted fields pass StringUtils.isNotBlank. Otherwise the fields and the
     * audio area are both hidden.
     */
    private void populateView(View convertView, Translation translation, int position) {
        final TextView headerText = (TextView) convertView.findViewById(R.id.phrase_details_content_header_text);
        final TextView headerFields = (TextView) convertView.findViewById(R.id.phrase_details_content_header_fields);
        final ViewGroup audioContainer = (ViewGroup) convertView.findViewById(R.id.phrase_details_content_header_audio);

        if (translation.headwordInfo != null) {
            String phraseFields = DictionaryTextUtils.formatDetails(translation.headwordInfo);
            if (StringUtils.isNotBlank(phraseFields)) {
                headerFields.setText(phraseFields);
                headerFields.setVisibility(View.VISIBLE);
                createAudioButtons(audioContainer, translation.headwordInfo.audio, convertView);
            } else {
                headerFields.setVisibility(View.GONE);
                audioContainer.setVisibility(View.GONE);
            }
        } else {
            headerFields.setVisibility(View.GONE);
            audioContainer.setVisibility(View.GONE);
        }

        // The header text is set whether or not the fields and audio parts are shown.
        headerText.setText(translation.getPhrase());
    }

    /**
     * entry.items and entry.authors each need at least one element, since get(0) throws on an empty list.
     */
    private void populateView(View convertView, EntryGroup entry, int position) {
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.phraseTranslationsList_image);
        final TextView imagePhraseView = (TextView) convertView.findViewById(R.id.phraseTranslationsList_imagePhrase);
        final TextView imageAuthorView = (TextView) convertView.findViewById(R.id.phraseTranslationsList_imageAuthor);

        // The last preset with a size of at least 100 wins; otherwise the first one is used.
        ImagePreset selectedPreset = entry.items.get(0);
        // With preset widths 50, 120 and 200 the loop ends on the 200 preset. With widths 50 and
        // 80 no preset qualifies and the first, 50, stays selected.
        for (ImagePreset preset : entry.items) {
            if (preset.width >= 100) {
                selectedPreset = preset;
            }
        }

        StringBuilder imageLink = new StringBuilder(100);
        // The link has the form note/presetName/headword.
        imageLink.append(entry.note).append("/").append(selectedPreset.name).append("/").append(entry.headword);

        // The check ignores case. A headword "Cat.SVG" gives a link ending in "Cat.SVG.png".
        if (entry.headword.toLowerCase().endsWith(".svg")) {
            imageLink.append(".png");
        }

        String imageLinkAsString = imageLink.toString();

        // The author is refreshed on every call, even when the image link is unchanged.
        imageAuthorView.setText(entry.authors.get(0).getName());

        // The ImageView tag holds the link of the bitmap it currently shows, set in
        // onEventMainThread. A match means the row already has this image, so the tag text and a
        // new load request are skipped.
        if (!imageLinkAsString.equals(imageView.getTag())) {

            StringBuilder imageTags = new StringBuilder(100);
            boolean joinString = false;
            for (String tag : entry.tags) {
                // The literal string "null" is skipped. Tags ["a", "null", "b"] give "a, b".
                if (!"null".equals(tag)) {
                    if (joinString) {
                        imageTags.append(", ");
                    }
                    imageTags.append(tag);
                    joinString = true;
                }
            }
            imagePhraseView.setText(imageTags.toString());

            // Removes any earlier pending link aimed at this same ImageView. This stops a late
            // bitmap for a recycled row's previous entry from landing in it.
            synchronized (imagesToDisplay) {
                Iterator<WeakReference<ImageView>> pending = imagesToDisplay.values().iterator();
                while (pending.hasNext()) {
                    if (pending.next().get() == imageView) {
                        pending.remove();
                    }
                }
                // The map is keyed by link. If two rows ask for the same link, the later put
                // replaces the earlier view, and only the later view receives that bitmap.
                imagesToDisplay.put(imageLinkAsString, new WeakReference<ImageView>(imageView));
            }

            // The row's tag becomes the EntryGroup. The fragment's item click listener reads it to
            // post an EntryWrapper.
            convertView.setTag(entry);
        }
    }

    /**
     * Event-bus callback run on the main thread. It applies only Bitmap payloads whose link item.name
     * is still pending, then forgets that link.
     */
    public void onEventMainThread(NamedValue item) {
        // Payloads that are not Bitmaps, and links that are no longer pending (for example after
        // clear), are ignored.
        if (imagesToDisplay.containsKey(item.name) && item.value instanceof Bitmap) {
            Bitmap image = (Bitmap) item.value;

            synchronized (imagesToDisplay) {
                WeakReference<ImageView> imageViewWeakReference = imagesToDisplay.get(item.name);
                ImageView imageView = imageViewWeakReference.get();

                // The view has been collected, so there is nowhere to put the bitmap.
                if (imageView == null) {
                    imagesToDisplay.remove(item.name);
                }
                // The tag check skips a view that already shows this link. Setting the tag makes
                // later populateView calls for the same link skip the reload.
                if (imageView != null && !item.name.equals(imageView.getTag())) {
                    imageView.setImageBitmap(image);
                    imageView.setTag(item.name);
                }
            }
            // The link is removed after every attempt, so each request is served by at most one
            // bitmap.
            imagesToDisplay.remove(item.name);
        }
    }

    private void populateView(View convertView, Reference s, int position) {
        final TextView firstText = (TextView) convertView.findViewById(R.id.phrase_details_content_simmilar_first);
        final TextView secondText = (TextView) convertView.findViewById(R.id.phrase_details_content_simmilar_second);

        // Both the label and the url are shown as plain text.
        firstText.setText(s.label);
        secondText.setText(s.url);

        // Only the first text is clickable. A click starts a new lookup for s.label.
        firstText.setOnClickListener(new SimilarPhraseClickListener(s));
    }

    private void populateView(View convertView, DeclensionItem s, int position) {
        final TextView declensionAll = (TextView) convertView.findViewById(R.id.phrase_details_content_declension_forms);
        final TextView declensionText = (TextView) convertView.findViewById(R.id.phrase_details_content_declension_text);

        // Value and label are each rendered as HTML and hidden when blank, so an item with only
        // one of them shows one line.
        if (StringUtils.isNotBlank(s.value)) {
            declensionText.setText(Html.fromHtml(s.value));
            declensionText.setVisibility(View.VISIBLE);
        } else {
            declensionText.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(s.label)) {
            declensionAll.setText(Html.fromHtml(s.label));
            declensionAll.setVisibility(View.VISIBLE);
        } else {
            declensionAll.setVisibility(View.GONE);
        }
    }

    private void populateView(View convertView, String s, int position) {
        final TextView text = (TextView) convertView.findViewById(R.id.phrase_details_content_section_label);
        text.setText(s);
        // Section labels always use the list_odd background.
        convertView.setBackgroundResource(R.color.list_odd);
    }

    /**
     * Holds the Reference shown in a similar-phrase row. On click it posts a
     * GetTranslationsListEvent carrying the reference's label.
     */
    final class SimilarPhraseClickListener implements View.OnClickListener {
        private final Reference similarPhrase;

        SimilarPhraseClickListener(Reference similarPhrase) {
            this.similarPhrase = similarPhrase;
        }

        @Override
        public final void onClick(View v) {
            EventBusService.post(new GetTranslationsListEvent(similarPhrase.label));
        }
    }

    private final class PlayAudioClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            final ImageView imageView = (ImageView) v;
            // The icon changes and the button is disabled during playback, so repeated taps cannot
            // start overlapping players. The completion listener, the error listener or the catch
            // block re-enables it.
            imageView.setImageResource(R.drawable.ic_action_volume_on);
            imageView.setEnabled(false);
            final String linkToPlay = v.getTag().toString();
            final MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepareAsync returns at once, so playback starts only in this callback once the
                // player is prepared.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public final void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(imageView));
                mediaPlayer.setOnErrorListener(new PlaybackErrorListener(imageView));
                mediaPlayer.setDataSource(linkToPlay);
                mediaPlayer.prepareAsync();
            } catch (Throwable ignored) {
                imageView.setImageResource(R.drawable.ic_speak_tts);
                imageView.setEnabled(true);
                mediaPlayer.release();
            }
        }

        /**
         * Restores the button and releases the player once playback finishes normally.
         */
        final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
            final ImageView imageView;


            PlaybackCompletionListener(ImageView imageView) {
                this.imageView = imageView;
            }


            @Override
            public final void onCompletion(MediaPlayer mp) {
                imageView.setEnabled(true);
                imageView.setImageResource(R.drawable.ic_speak_tts);
                mp.release();
            }
        }

        final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
            final ImageView imageView;


            PlaybackErrorListener(ImageView imageView) {
                this.imageView = imageView;
            }


            @Override
            public final boolean onError(MediaPlayer mp, int what, int extra) {
                imageView.setImageResource(R.drawable.ic_speak_tts);
                imageView.setEnabled(true);
                mp.release();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, which would release the player a second time.
                return true;
            }
        }
    }
}
