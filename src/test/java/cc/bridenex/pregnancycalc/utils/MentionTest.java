/*
 * Checks how Mention converts "@user-<id>" tokens in three ways. renderMentions turns tokens into
 * display text with profile link spans. loadMentions fills a RichEditorView with mention spans,
 * and serializeRichEditor writes the editor's content back as token text. Each conversion is given
 * a lambda that looks up a name from a numeric id.
 */
package cc.bridenex.pregnancycalc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.linkedin.android.spyglass.ui.RichEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Mentions in topic and comment texts: "@user-<id>" tokens, shown as names and written back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MentionTest {

    @Test
    public void rendersMentionsAsProfileLinksAndKeepsTypedMarkupAsText() {
        // Only a numeric id counts as a mention, so "@user-x" stays as typed, and "<b>" checks
        // that markup is kept as literal text.
        CharSequence shown = Mention.renderMentions("a <b> @user-7 and @user-x", id -> id == 7 ? "Nour" : "?");

        assertEquals("a <b> @Nour and @user-x", shown.toString());
        // The single link comes from the one numeric mention; its URL is the app scheme, then
        // "profile/", the id, a hyphen and the name.
        URLSpan[] links = ((Spanned) shown).getSpans(0, shown.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("cc.bridenex.pregnancycalc://profile/7-Nour", links[0].getURL());
        // Empty input gives empty output.
        assertEquals("", Mention.renderMentions("", id -> "Nour").toString());
    }

    @Test
    public void aMentionWhoseIdStartsWithAnotherIdShowsItsOwnName() {
        // The lookup answers "Sara" for every id but 1, so matching "@user-12" as id 1 would
        // wrongly show "@Nour2" instead of "@Sara".
        CharSequence shown = Mention.renderMentions("@user-1 @user-12", id -> id == 1 ? "Nour" : "Sara");

        assertEquals("@Nour @Sara", shown.toString());
        URLSpan[] links = ((Spanned) shown).getSpans(0, shown.length(), URLSpan.class);
        assertEquals(2, links.length);
        // The second span belongs to id 12, not to its prefix 1.
        assertEquals("cc.bridenex.pregnancycalc://profile/12-Sara", links[1].getURL());
    }

    @Test
    public void editorDecodesKnownMentionsAndWritesTheirIdsBack() {
        RichEditorView editor = new RichEditorView(RuntimeEnvironment.getApplication());

        // The lookup returns "" for 99, and that token is left as plain typed text instead of
        // becoming a span.
        Mention.loadMentions("hi @user-12 and @user-99 there", editor, id -> id == 12 ? "Sara" : "");

        // A known id becomes a mention span showing the name; an unknown one stays as typed.
        assertEquals("hi Sara and @user-99 there", editor.getText().toString());
        assertEquals(1, editor.getMentionSpans().size());
        String written = Mention.serializeRichEditor(editor);
        // Only the two ends are checked, so the whitespace around the serialized mention may
        // differ from the input.
        assertTrue(written, written.startsWith("hi @user-12 "));
        assertTrue(written, written.endsWith(" and @user-99 there"));

        RichEditorView plain = new RichEditorView(RuntimeEnvironment.getApplication());
        // Text without tokens makes the round trip unchanged.
        Mention.loadMentions("no mentions here", plain, id -> "Sara");
        assertEquals("no mentions here", Mention.serializeRichEditor(plain));
    }
}
