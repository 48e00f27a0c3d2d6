/*
 * Shows the scrollable list of dictionary phrases around the requested one and loads more at
 * either end while the user scrolls. Sticky PhraseRequestEvent, SuggestionResult and PhrasesEvent
 * values from EventBusService are compared by position. The outcome is a waiting spinner, a full
 * reload from suggestions, or the appending or prepending of fetched phrases. Scrolling near
 * either end posts a FlaggedValue carrying the edge phrase and a direction, and the flags
 * isFetchingMoreAfter and isFetchingMoreBefore stop duplicate fetches. The field phrases mirrors
 * the adapter's contents so edge phrases and indexes can be looked up, and clicks and
 * TranslationResult or TimestampedText events move the checked row.
 */
package com.melnotro.dictn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.kaiboyule.c11120001.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TranslationsListFragment extends BaseEventBusAwareFragment {

    /**
     * History store for clicked phrases; onCreateView replaces it with one built from the attached
     * activity.
     */
    HistoryDatabase contactDB = new HistoryDatabase(getActivity());

    private ProgressBar loadMoreAfterIndicator;

    private ProgressBar waitingIndicator;

    private ProgressBar loadMoreBeforeIndicator;

    private ListView translationsList;

    private ArrayAdapter<String> listViewAdapter;

    /**
     * Set when a forward fetch is posted; cleared when its reply arrives or on reload.
     */
    private boolean isFetchingMoreAfter;

    /**
     * Set when a backward fetch is posted; cleared by ScrollRunnable after the prepend, or at once
     * if the reply is empty.
     */
    private boolean isFetchingMoreBefore;

    /**
     * Cleared when a forward reply brings no new phrase; reset to true on each reload.
     */
    private boolean canHaveMoreAfterPhrases;

    private boolean canHaveMoreBeforePhrases;

    /**
     * Holds the same phrases in the same order as the adapter, without the two indicator rows.
     */
    private List<String> phrases = new ArrayList<String>();

    /**
     * False while the waiting indicator is shown; onScroll fetches nothing until a reload sets it
     * again.
     */
    private boolean initialized = false;

    /**
     * Latest first visible list position, including the header row; used to keep the view steady
     * when rows are prepended.
     */
    private int firstVisibleItem;

    /**
     * Does nothing when neither a suggestion nor a phrase request is sticky. A missing event
     * counts as Integer.MIN_VALUE, and the branch picks by the largest position. Example:
     * suggestion 5, request 6 gives the waiting spinner; suggestion 5, request 4, phrases 3
     * reloads from the suggestions; suggestion 5, request 4, phrases 7 applies the fetched phrases
     * without reload.
     */
    private void showPhrasesOrLoadingScreen() {

        SuggestionResult suggestions =
                EventBusService.getEventSticky(SuggestionResult.class);

        PhraseRequestEvent requestedPhrase =
                EventBusService.getEventSticky(PhraseRequestEvent.class);

        PhrasesEvent phrases =
                EventBusService.getEventSticky(PhrasesEvent.class);

        if (suggestions != null || requestedPhrase != null) {

            int requestedNo = suggestions == null ? Integer.MIN_VALUE
                    : suggestions.getPosition();

            int requestedPhraseNo = requestedPhrase == null ? Integer.MIN_VALUE
                    : requestedPhrase.getPosition();

            int phrasesNo = phrases == null ? Integer.MIN_VALUE
                    : phrases.getPosition();

            if (requestedNo < requestedPhraseNo) {
                initialized = false;
                showWaitingIndicator();
            } else if (requestedNo > phrasesNo) {
                this.showPhrases(suggestions.neighbours.first,
                        suggestions.neighbours.second, true, false);
            } else this.showPhrases(phrases.phrases.first,
                    phrases.phrases.second, false, phrases.success);
        }
    }

    /**
     * Shows the waiting indicator in place of the list and hides the other two indicators. The
     * caller clears initialized, which stops scroll fetches until the next reload.
     */
    private void showWaitingIndicator() {
        loadMoreAfterIndicator.setVisibility(View.GONE);
        loadMoreBeforeIndicator.setVisibility(View.GONE);
        waitingIndicator.setVisibility(View.VISIBLE);
        translationsList.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View v = inflater.inflate(R.layout.dictionary_translations_list, container, false);

        // The adapter outlives the view, so a recreated view shows the same rows.
        if (listViewAdapter == null)
            listViewAdapter = new ArrayAdapter<String>(getActivity(), R.layout.dictionary_translations_list_item);

        translationsList = (ListView) v.findViewById(com.kaiboyule.c11120001.R.id.translationsList);

        waitingIndicator = (ProgressBar) v.findViewById(com.kaiboyule.c11120001.R.id.fragment_translation_list_waitingIndicator);

        // Created in code and added as footer and header so they scroll with the list; showPhrases
        // and onScroll toggle their visibility.
        loadMoreBeforeIndicator = new ProgressBar(getActivity());
        loadMoreBeforeIndicator.setIndeterminate(true);

        loadMoreAfterIndicator = new ProgressBar(getActivity());
        loadMoreAfterIndicator.setIndeterminate(true);

        translationsList.addFooterView(loadMoreAfterIndicator);
        translationsList.addHeaderView(loadMoreBeforeIndicator);

        translationsList.setAdapter(listViewAdapter);
        translationsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 2 is the second adapter item, since row 0 is the header indicator.
        translationsList.setItemChecked(2, true);

        contactDB = new HistoryDatabase(getActivity());

        translationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Rows below the offset and the last row are the indicator rows and are ignored.
                // With one header and one footer, both counts are 1, so list position 3 maps to
                // adapter index 2.
                if (position < translationsList.getFooterViewsCount() ||
                        position >= translationsList.getCount() - translationsList.getFooterViewsCount())
                    return;

                // The row id is sent as the timestamp, and the phrase is also recorded in history
                // with the current time.
                EventBusService.post
                        (new TimestampedText(id, listViewAdapter.getItem(position
                                - translationsList.getFooterViewsCount())));

                String currentTime = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());

                contactDB.addEntry(listViewAdapter.getItem(position
                        - translationsList.getFooterViewsCount()), currentTime);
            }
        });

        translationsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                TranslationsListFragment.this.firstVisibleItem = firstVisibleItem;

                // Until the first reload finishes, and while phrases is empty, there is no edge
                // phrase to fetch from.
                if (!initialized) return;

                if (phrases == null || phrases.isEmpty()) return;

                // Fetches forward when fewer than two screens are left: first 10, visible 8 and
                // total 26 gives 26 <= 26, so the last phrase is posted with true.
                if (totalItemCount <= firstVisibleItem + 2 * visibleItemCount
                        && !isFetchingMoreAfter && canHaveMoreAfterPhrases) {

                    loadMoreAfterIndicator.setVisibility(View.VISIBLE);

                    isFetchingMoreAfter = true;

                    EventBusService.post(new FlaggedValue(true, phrases.get(phrases.size() - 1)));

                } else if (firstVisibleItem <= visibleItemCount &&
                        !isFetchingMoreBefore && canHaveMoreBeforePhrases) {

                    // A backward fetch needs the list scrolled off its very top; position 0 is the
                    // header row, so no fetch starts there.
                    if (firstVisibleItem > 0) {
                        loadMoreBeforeIndicator.setVisibility(View.VISIBLE);
                        isFetchingMoreBefore = true;
                        EventBusService.post(new FlaggedValue(false,
                                phrases.get(0)));
                    }

                }
            }
        });

        showPhrasesOrLoadingScreen();

        return v;

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PhraseRequestEvent o) {
        showPhrasesOrLoadingScreen();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PhrasesEvent o) {
        showPhrasesOrLoadingScreen();
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(TranslationResult result) {
        // Finds the index of the translated phrase and checks its row. Phrases [a, b, c] with
        // translation b give i = 1 and check row 2; a phrase not in the list leaves i = 3, which
        // equals the size, so nothing changes.
        if (phrases == null) return;
        Iterator<String> iter = phrases.iterator();
        int i = 0;
        while (iter.hasNext() && !iter.next().equals(result.translation.getPhrase()))
            i++;
        if (i < phrases.size()) {
            translationsList.clearChoices();
            translationsList.setItemChecked(i + translationsList.getFooterViewsCount(), true);
            translationsList.requestLayout();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SuggestionResult o) {
        showPhrasesOrLoadingScreen();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TimestampedText text) {
        // The timestamp is used as an adapter index; values outside both phrases and the adapter
        // are ignored, and the checked row adds the header offset.
        if (text.timestamp < phrases.size() && listViewAdapter != null &&
                translationsList != null) {

            if (text.timestamp < 0 || text.timestamp >= listViewAdapter.getCount())
                return;

            translationsList.clearChoices();
            translationsList.setItemChecked((int) text.timestamp +
                    translationsList.getFooterViewsCount(), true);

            translationsList.requestLayout();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void showPhrases(List<String> phrases, List<String> moreAfter, boolean reload,
                            boolean acceptedRequest) {

        // Events that arrive while the fragment is detached, or before the adapter exists, are
        // dropped.
        if (!isAdded() || listViewAdapter == null)
            return;

        // The requested phrase comes from whichever of the two request types was posted last,
        // trimmed; it picks the row to focus on a reload.
        Object requestEvent = EventBusService.getLatestStickyEventForTypes(GetTranslationsListEvent.class, PhraseRequestEvent.class);

        String requestedPhrase = null;

        if (requestEvent != null) {
            if (requestEvent instanceof PhraseRequestEvent)
                requestedPhrase = ((PhraseRequestEvent) requestEvent).phrase.trim();
            else if (requestEvent instanceof GetTranslationsListEvent)
                requestedPhrase = ((GetTranslationsListEvent) requestEvent).phrase.trim();
        }

        if (reload) {

            listViewAdapter.clear();
            translationsList.clearChoices();

            // i tracks list positions, so it starts after the header row.
            int i = translationsList.getFooterViewsCount();
            boolean set = false;
            int focus = i;

            for (String phrase : phrases) {
                listViewAdapter.add(phrase);
                i++;
            }
            // Only moreAfter is searched for the requested phrase; if it occurs more than once,
            // the last match is focused. Example: phrases [a, b] and moreAfter [c, d] with "c"
            // requested give focus 3.
            for (String phrase : moreAfter) {
                listViewAdapter.add(phrase);
                if (phrase.trim().equals(requestedPhrase)) {
                    set = true;
                    focus = i;
                }
                i++;
            }

            listViewAdapter.notifyDataSetChanged();
            // Without a match, position phrases.size() + 1 is the first moreAfter row, shown but
            // not checked.
            translationsList.post(new FocusItemRunnable(set ? focus : phrases.size() + 1, set));
            waitingIndicator.setVisibility(View.GONE);
            translationsList.setVisibility(View.VISIBLE);

            this.phrases = new ArrayList<String>(phrases);
            this.phrases.addAll(moreAfter);

            // A reload starts both edges fresh: more can be fetched either way, no fetch is
            // pending, and scroll fetching is enabled again.
            canHaveMoreAfterPhrases = true;
            canHaveMoreBeforePhrases = true;

            loadMoreAfterIndicator.setVisibility(View.GONE);
            loadMoreBeforeIndicator.setVisibility(View.GONE);

            isFetchingMoreAfter = false;
            isFetchingMoreBefore = false;

            initialized = true;
        } else {

            if (acceptedRequest) {

                // The first element of the reply is skipped and only the rest are appended: [d, e,
                // f] appends e and f. A reply of one or no elements stops forward fetching.
                if (moreAfter.size() > 1) {
                    List<String> last = moreAfter.subList(1, moreAfter.size());
                    for (String phrase : last) {
                        listViewAdapter.add(phrase);
                    }
                    this.phrases.addAll(last);
                } else {
                    canHaveMoreAfterPhrases = false;
                }

                isFetchingMoreAfter = false;
                loadMoreAfterIndicator.setVisibility(View.GONE);
            } else {

                // An empty backward reply stops backward fetching and clears the pending flag at
                // once.
                if (phrases.isEmpty()) {
                    canHaveMoreBeforePhrases = false;
                    isFetchingMoreBefore = false;
                } else {
                    // A copy of the caller's list is reversed. Inserting each at 0 then restores
                    // order: [a,b,c] → c,b,a inserted → a,b,c. Shifting by the count keeps the
                    // same row at the top.
                    int scroll = phrases.size();
                    // Example: first visible 3 and four phrases prepended gives selection 7.
                    int newPosition = firstVisibleItem + scroll;
                    phrases = new ArrayList<String>(phrases);
                    Collections.reverse(phrases);
                    for (String phrase : phrases) {
                        listViewAdapter.insert(phrase, 0);
                        // this.phrases is the field, while the plain name now refers to the
                        // reversed copy of the parameter.
                        this.phrases.add(0, phrase);
                    }
                    translationsList.post(new ScrollRunnable(newPosition));

                }
                loadMoreBeforeIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted to run after the list lays out the prepended rows; it jumps to the shifted position
     * and only then clears isFetchingMoreBefore, so onScroll cannot post another backward fetch
     * while the insert is still settling.
     */
    final class ScrollRunnable implements Runnable {

        final int position;

        ScrollRunnable(int position) {
            this.position = position;
        }

        public void run() {
            translationsList.clearChoices();
            translationsList.setSelection(position);
            isFetchingMoreBefore = false;
        }
    }

    /**
     * Posted after a reload so the list has laid out its rows; it focuses and selects the given
     * list position and checks it only when the requested phrase was found.
     */
    final class FocusItemRunnable implements Runnable {

        final int position;

        final boolean checked;

        FocusItemRunnable(int position, boolean checked) {
            this.position = position;
            this.checked = checked;
        }

        public void run() {

            // getChildAt takes an index among on-screen children, so the first visible position is
            // subtracted; the result is null when the row is off screen, and focus is then
            // skipped.
            View view = translationsList.getChildAt(position - translationsList.getFirstVisiblePosition());

            if (view != null) {
                view.requestFocus();
            }

            if (checked)
                translationsList.setItemChecked(position, true);

            // Records the new top position so a later prepend shifts from it.
            firstVisibleItem = position;

            translationsList.setSelection(position);

        }
    }
}
