/*
 * Drives the NPC dialogue box by setting npcState on EngineStandIn as key=value lines, then a "--"
 * line, then the text, and checks the npcAction calls its buttons and fields send. The first test
 * covers colour codes, Next, Close, menu choices, Cancel, number input and hiding on npc=0. The
 * second covers text input submitted from the keyboard, a Close added to a bare message and a
 * blank menu entry.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import standin.EngineStandIn;
import unnamed.NpcDialogView;

/** NPC dialogue: npcState opens the box, its buttons and choices answer through npcAction. */
public class DlgNpcTest extends GameTestBase
{
    @Override
    protected void before()
    {
        EngineStandIn.set("uiState", "phase=InGame");
    }

    @Test
    public void npcDialogueShowsTextAndChoicesAndSendsTheAnswers()
    {
        // ^RRGGBB codes are removed from the text. ^FF0000 colours "traveller" red, and ^000000
        // ends that colour instead of adding a second span.
        EngineStandIn.set("npcState", "npc=5\nnext=1\nclose=1\nmenu=Heal me\nmenu=Buy potions\n--\nHello ^FF0000traveller^000000!");
        idle(300);
        NpcDialogView view = find(NpcDialogView.class);
        assertNotNull(view);
        CharSequence body = text("traveller").getText();
        assertEquals("Hello traveller!", body.toString());
        ForegroundColorSpan[] spans = ((Spanned) body).getSpans(0, body.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFFFF0000, spans[0].getForegroundColor());
        tap("Next ›");
        tap("Close");
        // A choice sends its zero-based index, so "Buy potions" is 1 and Cancel sends -1.
        tap("Buy potions");
        tap("Cancel");
        assertEquals("[npcAction(next, 0, null), npcAction(close, 0, null), npcAction(choose, 1, null), npcAction(choose, -1, null)]",
            EngineStandIn.calls().subList(EngineStandIn.calls().size() - 4, EngineStandIn.calls().size()).toString());

        EngineStandIn.set("npcState", "npc=5\ninput=1\n--\nHow many?");
        idle(300);
        EditText field = find(view, EditText.class);
        // input=1 gives a number field, and OK sends its text as the third argument.
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, field.getInputType());
        field.setText("42");
        tap("OK");
        assertTrue(EngineStandIn.called("npcAction(input, 0, 42)"));

        EngineStandIn.set("npcState", "npc=0");
        idle(300);
        // npc=0 makes the box invisible but keeps it in the layout.
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void npcTextInputLoneCloseAndBlankChoices()
    {
        EngineStandIn.set("npcState", "npc=5\ninput=2\n--\nYour name?");
        idle(300);
        NpcDialogView view = find(NpcDialogView.class);
        EditText field = find(view, EditText.class);
        // input=2 gives a text field, and without close=1 there is no Close button.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, field.getInputType());
        assertEquals(null, text(view, "Close"));
        field.setText("Ann");
        // The keyboard's Done action submits the text just as OK does.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertTrue(EngineStandIn.called("npcAction(input, 0, Ann)"));

        EngineStandIn.set("npcState", "npc=5\n--\nFarewell.");
        idle(300);
        // A plain message with no keys still gets a Close that sends close.
        tap("Close");
        EngineStandIn.set("npcState", "npc=5\nmenu= \nmenu=^0000FFWarp^000000 now\n--\nWhere to?");
        idle(300);
        // When menu entries are present, no Close is shown. The blank first entry still takes
        // index 0, so "Warp now" is sent as choose 1.
        assertEquals(null, text(view, "Close"));
        tap("Warp now");
        assertEquals("[npcAction(input, 0, Ann), npcAction(close, 0, null), npcAction(choose, 1, null)]", DlgShopTest.calls("npcAction"));
    }
}
