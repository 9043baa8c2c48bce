/*
 * Converts between stored text, where a mention is written as MENTION_PREFIX followed by an id,
 * and what the screen shows. renderMentions turns stored text into clickable HTML links whose
 * names come from a NameResolver. loadMentions rebuilds mention spans inside a spyglass
 * RichEditorView. The two serialize methods go the other way, replacing each mention span with
 * MENTION_PREFIX, its suggestible id and a space.
 */
package cc.bridenex.pregnancycalc.utils;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.User;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.ui.AutoMentionsEditText;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.linkedin.android.spyglass.ui.RichEditorView;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mention {
    public static String MENTION_PREFIX = "@user-";

    public Mention() {
    }

    public static CharSequence renderMentions(String test, NameResolver nameResolver) {
        LinkedList<String> ids = new LinkedList<>();

        if (TextUtils.isEmpty(test)) return "";

        test = TextUtils.htmlEncode(test);

        // The pattern takes MENTION_PREFIX, then letters or digits captured as the id, then an
        // optional closing bracket; only group 1, the bare id, is kept.
        for (final Matcher matcher = Pattern.compile(MENTION_PREFIX + "([a-zA-Z0-9]+)\\]?").matcher(test); matcher.find(); ) {
            ids.add(matcher.group(1));
        }

        if (!ids.isEmpty()) {

            for (String temp : ids) {
                Integer id = 0;
                // Ids that are not decimal integers or that exceed int range fail to parse, so id
                // stays 0 and that mention is left as plain text.
                try {
                    id = Integer.parseInt(temp);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (id > 0) {
                    // The resolved name is escaped because it goes into both the link target and
                    // the link text.
                    String name = TextUtils.htmlEncode(String.valueOf(nameResolver.getName(id)));
                    String str = "<a href='cc.bridenex.pregnancycalc://profile/" + temp + "-" + name + "'>" + "@" + name + "</a>";
                    // Every occurrence of this id, and none of a longer id that starts with it, is
                    // rewritten, so later duplicates in ids find nothing left to replace.
                    test = test.replaceAll(Pattern.quote(MENTION_PREFIX + temp) + "(?![a-zA-Z0-9])", Matcher.quoteReplacement(str));
                }
            }
        }

        if (TextUtils.isEmpty(test)) return "";
        // Newlines become <br /> because Html.fromHtml treats them as ordinary whitespace.
        Spannable sp = (Spannable) Html.fromHtml(test.replace("\n", "<br />"));
        URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);

        // Each link gets an extra span that draws it in black with no underline, while the URLSpan
        // itself stays in place.
        for (URLSpan span : urls) {
            sp.setSpan(new UnderlineSpan() {
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                    tp.setColor(Color.BLACK);
                }
            }, sp.getSpanStart(span), sp.getSpanEnd(span), 0);
        }

        return sp;
    }

    public static void loadMentions(String test, RichEditorView editor, NameResolver nameResolver) {
        LinkedList<String> ids = new LinkedList<>();

        if (TextUtils.isEmpty(test)) return;

        for (final Matcher matcher = Pattern.compile(MENTION_PREFIX + "([a-zA-Z0-9]+)\\]?").matcher(test); matcher.find(); ) {
            ids.add(matcher.group());
        }
        if (ids.isEmpty()) {
            editor.setText(test);
        } else {
            // Without the spyglass inner editor, the whole text is set as it is, with no mention
            // spans.
            MentionsEditText mention = editor.findViewById(com.linkedin.android.spyglass.R.id.text_editor);
            if (mention == null) {
                editor.setText(test);
            } else {
                int start = 0;
                for (int i = 0; i < ids.size(); i++) {
                    int end = test.indexOf(ids.get(i), start);
                    if (end >= 0) {

                        String front = test.substring(start, end);

                        start = end + ids.get(i).length();
                        if (!TextUtils.isEmpty(front)) {
                            editor.getText().append(front);
                        }
                        int mentionId = 0;
                        // Splitting "@user-12" on "-" gives "@user" and "12". A match with a
                        // trailing bracket gives "12]", which fails to parse and is appended as
                        // text.
                        if (ids.get(i).contains("-")) {
                            String[] tmp = ids.get(i).split("-");
                            if (tmp.length > 1) {
                                try {
                                    mentionId = Integer.parseInt(tmp[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        String mentionName = "";
                        if (mentionId > 0) {
                            mentionName = nameResolver.getName(mentionId);
                        }

                        // A null or empty name from the resolver also leaves the match as plain
                        // text.
                        if (!TextUtils.isEmpty(mentionName)) {
                            mention.insertMentionWithoutToken(new User(mentionName, mentionId, "", ""));
                        } else {
                            editor.getText().append(ids.get(i));
                        }
                    }
                }
                editor.getText().append(test.substring(start, test.length()));
            }


        }
    }

    public static String serializeEditText(AutoMentionsEditText editText) {
        String bodyText = editText.getText().toString();
        Map<Pair<Integer, Integer>, String> mentions = new TreeMap<>(new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                // Only start offsets are compared, so two spans with the same start would share
                // one map entry.
                return o1.first - o2.first;
            }
        });

        MentionsEditable bodyEditText = (MentionsEditable) editText.getText();
        for (MentionSpan mentionSpan : editText.getMentionSpans()) {
            int start = bodyEditText.getSpanStart(mentionSpan);
            int end = bodyEditText.getSpanEnd(mentionSpan);
            mentions.put(new Pair<>(start, end), MENTION_PREFIX + mentionSpan.getMention().getSuggestibleId() + " ");
        }
        String result = "";
        int lastIndex = 0;
        for (Map.Entry<Pair<Integer, Integer>, String> entry : mentions.entrySet()) {
            result = new StringBuilder()
                    .append(result)
                    .append(bodyText.substring(lastIndex, entry.getKey().first))
                    .toString() + entry.getValue();
            lastIndex = entry.getKey().second;
        }
        result = new StringBuilder()
                .append(result)
                .append(bodyText.substring(lastIndex, bodyText.length()))
                .toString();

        // With no mention spans, lastIndex stays 0 and the unchanged text is returned.
        if (lastIndex != 0) return result;
        return bodyText;
    }

    /**
     * Same rebuild as serializeEditText, reading the text and the mention spans from a
     * RichEditorView.
     */
    public static String serializeRichEditor(RichEditorView editor) {
        String bodyText = editor.getText().toString();

        Map<Pair<Integer, Integer>, String> mentions = new TreeMap<>(new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                return o1.first - o2.first;
            }
        });

        SpannableStringBuilder bodyEditText = editor.getText();
        for (MentionSpan mentionSpan : editor.getMentionSpans()) {
            int start = bodyEditText.getSpanStart(mentionSpan);
            int end = bodyEditText.getSpanEnd(mentionSpan);
            mentions.put(new Pair<>(start, end), MENTION_PREFIX + mentionSpan.getMention().getSuggestibleId() + " ");
        }
        String result = "";
        int lastIndex = 0;
        for (Map.Entry<Pair<Integer, Integer>, String> entry : mentions.entrySet()) {
            result = new StringBuilder()
                    .append(result)
                    .append(bodyText.substring(lastIndex, entry.getKey().first))
                    .toString() + entry.getValue();
            lastIndex = entry.getKey().second;
        }
        result = new StringBuilder()
                .append(result)
                .append(bodyText.substring(lastIndex, bodyText.length()))
                .toString();

        if (lastIndex != 0) return result;
        return bodyText;
    }

    /**
     * Supplies the display name for a numeric user id to renderMentions and loadMentions.
     */
    public interface NameResolver {
        String getName(int id);
    }
}
