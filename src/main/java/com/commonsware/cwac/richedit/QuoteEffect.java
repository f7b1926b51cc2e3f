/*
 * Toggles a block quote on whole lines of a RichEditText by attaching or detaching quote spans.
 * Both apply paths widen the selection to full lines, strip any QuoteSpans overlapping that range,
 * and, when switching on, attach one new SdQuoteSpan per line chunk. The public path also drops
 * bullet spans in the range first. existsInSelection and valueInSelection report whether any
 * QuoteSpan overlaps the widened range.
 */
package com.commonsware.cwac.richedit;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;
import android.util.Log;

import com.commonsware.cwac.richtextutils.Selection;
import com.commonsware.cwac.span.SdQuoteSpan;

import java.util.Arrays;
import java.util.Comparator;

public class QuoteEffect extends Effect<Boolean> {

  @Override
  public boolean existsInSelection(RichEditText editor) {
    Spannable text=editor.getText();
    Selection selection=new Selection(editor).extendToFullLine(text,
        editor);
    int start=selection.getStart();
    // Only the start comes from the line-extended selection; the end stays at the raw selection
    // end.
    int end=editor.getSelectionEnd();
    return (getQuoteSpans(text, start, end).length > 0);
  }

  @Override
  public Boolean valueInSelection(RichEditText editor) {
    return (existsInSelection(editor));
  }

  /**
   * A new span is built on each call because setting an already-attached span object moves it, so
   * every line needs its own instance.
   */
  private QuoteSpan getQuoteSpan() {
    String color ="#EDEDED";
    int paddingLeft =5;
    int leftMargin =20;
    SdQuoteSpan quoteSpan = new SdQuoteSpan(Color.parseColor(color),paddingLeft, leftMargin);
    return quoteSpan;
  }

  @Override
  public void applyToSelection(RichEditText editor, Boolean newValue) {
    Spannable text=editor.getText();
    Selection selection=new Selection(editor).extendToFullLine(text,
        editor);
    Log.e("superQuoteSpan3311","start=="+editor.getSelectionStart()+",end=="+editor.getSelectionEnd());

    Log.e("superQuoteSpan3322","start=="+selection.getStart()+",end=="+selection.getEnd());

    int start=selection.getStart();
    int end=selection.getNewEnd(text);
    Log.e("superQuoteSpan3333","start=="+start+",end=="+end);
    // Clearing first means switching on never stacks a second quote on a line, and switching off
    // removes every overlapping quote.
    for (QuoteSpan spans : getQuoteSpans(text, start, end)) {
      text.removeSpan(spans);
    }

    if (newValue) {

      // a line is either quoted or bulleted, not both
      BulletSpan[] bulletSpen=text.getSpans(start, end, BulletSpan.class);
      for (BulletSpan spans : bulletSpen) {
        text.removeSpan(spans);
      }

      for (Selection chunk : selection.buildSelectionsForLines(text,
          editor)) {

         int start1 = chunk.getStart();
         int end1 = chunk.getEnd();
        Log.e("superQuoteSpan44","chunk=="+chunk+"start=="+start1+",end=="+end1);
        // Zero-length chunks, such as an empty line where start equals end, get no span.
        if(start1 !=end1) {
          text.setSpan(getQuoteSpan(), chunk.getStart(),
              chunk.getEnd(),
              Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
      }
    }
  }

  private  BulletSpan[] getBulletSpans(Spannable text,Selection explicitSelection) {
    return(text.getSpans(explicitSelection.getStart(),
        explicitSelection.getEnd(), BulletSpan.class));
  }

  /**
   * Works on a caller-supplied selection; unlike the public variant it keeps bullet spans and also
   * spans zero-length lines.
   */
  void applyToSelection(RichEditText editor,
                         Selection explicitSelection,
                         Boolean newValue) {
    Spannable text=editor.getText();
    Selection selection=explicitSelection.extendToFullLine(text,
        editor);

    for (QuoteSpan spans : getQuoteSpans(text,
        selection.getStart(),
        selection.getEnd())) {
      text.removeSpan(spans);
    }

    if (newValue) {
      for (Selection chunk : selection.buildSelectionsForLines(text,
          editor)) {
        text.setSpan(getQuoteSpan(), chunk.getStart(),
            chunk.getEnd(),
            android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      }
    }
  }

  /**
   * Returns the QuoteSpans overlapping start..end, sorted ascending by their span start offset;
   * spans with equal starts compare as equal.
   */
  private QuoteSpan[] getQuoteSpans(Spannable text, int start,
                                    int end) {
    QuoteSpan[] spans =
        text.getSpans(start, end, QuoteSpan.class);

    if (spans.length > 0) {
      Arrays.sort(spans,
          new Comparator<QuoteSpan>() {
            @Override
            public int compare(QuoteSpan span1, QuoteSpan span2) {
              int start1=text.getSpanStart(span1);
              int start2=text.getSpanStart(span2);
              return (start1 == start2 ? 0 :
                  (start1 > start2 ? 1 : -1));
            }
          });
    }

    return(spans);
  }
}
