/*
 * Limits a message text and keeps its placeholder highlights in step, working entirely on Market's
 * static fields. insertString picks a limit from Market.tiposms and counts the room left, weighing
 * each "[EXTRAn]" placeholder as its extran value instead of its own 8 characters. It then inserts
 * str whole, inserts it and cuts the text back, or drops it, and shows the room in jLabel7 when
 * str fits. After that it highlights each placeholder whose extra is set and not yet highlighted,
 * and it parks the highlight and zeroes the extra of any placeholder no longer in the text. remove
 * deletes first, reruns those steps through an empty insert for one-character removals, repeats
 * the placeholder checks and cuts any overflow from the end.
 */
package SMS;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Each method handles the nine placeholders in nine copies of the same block, differing only in
 * the digit, the extra and posiextra fields and the hilites index (digit minus one), so a change
 * to one block has to be repeated in all nine.
 */
class MeuDocument2 extends PlainDocument {

    @Override
    public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
        // Types 0 and 2 allow 160 characters and every other type 1200; remove chooses the limit
        // the same way, so both switches must change together.
        int maximo;
        switch (Market.tiposms) {
            case 0:
            case 2:
                maximo = 160;
                break;
            default:
                maximo = 1200;
                break;
        }

        // Adds 8, the length of one "[EXTRAn]" placeholder, for each positive extran; subtracting
        // it below replaces each placeholder's own characters in the count by its extran value.
        // Example: extra1 = 20 alone gives 8 here, so the text counts 20 - 8 = 12 characters more
        // than its length.
        int tamanhotexto = 0;

        if (Market.extra1 > 0) {
            tamanhotexto += 8;
        }

        if (Market.extra2 > 0) {
            tamanhotexto += 8;
        }

        if (Market.extra3 > 0) {
            tamanhotexto += 8;
        }

        if (Market.extra4 > 0) {
            tamanhotexto += 8;
        }

        if (Market.extra5 > 0) {
            tamanhotexto += 8;
        }

        if (Market.extra6 > 0) {
            tamanhotexto += 8;
        }

        if (Market.extra7 > 0) {
            tamanhotexto += 8;
        }

        if (Market.extra8 > 0) {
            tamanhotexto += 8;
        }

        if (Market.extra9 > 0) {
            tamanhotexto += 8;
        }

        // Types other than 5 to 8 drop non-ASCII characters (see below), so the room is counted on
        // the text as it will go in.
        if (Market.tiposms < 5 || Market.tiposms > 8) {
            str = Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }

        // soma is the room left once str is in, soma2 the room left before it. Example with limit
        // 160, extra1 = 20, a 100-character text and a 10-character str: soma = 160 - (100 + 10 +
        // 20 - 8) = 38 and soma2 = 48.
        int soma = maximo - (Market.txtmsg.getText().length() + str.length() + Market.extra1 + Market.extra2 + Market.extra3 + Market.extra4 + Market.extra5 + Market.extra6 + Market.extra7 + Market.extra8 + Market.extra9 - tamanhotexto);
        int soma2 = maximo - (Market.txtmsg.getText().length() + Market.extra1 + Market.extra2 + Market.extra3 + Market.extra4 + Market.extra5 + Market.extra6 + Market.extra7 + Market.extra8 + Market.extra9 - tamanhotexto);

        // Holds exactly when soma >= 0, so the whole of str fits.
        if (maximo - soma <= maximo) {
            switch (Market.tiposms) {
                case 5:
                case 6:
                case 7:
                case 8:
                    // Types 5 to 8 insert str unchanged and show soma, worked out before the
                    // insert, as the room left.
                    Market.maxt = soma;
                    Market.jLabel7.setText(String.valueOf(Market.maxt));
                    super.insertString(offs, str, attributes);
                    break;
                default:
                    str = Normalizer.normalize(str, Normalizer.Form.NFD);
                    super.insertString(offs, str.replaceAll("[^\\p{ASCII}]", ""), attributes);
                    // Recomputed after the insert, from the field as it now stands.
                    Market.maxt = maximo - (Market.txtmsg.getText().length() + Market.extra1 + Market.extra2 + Market.extra3 + Market.extra4 + Market.extra5 + Market.extra6 + Market.extra7 + Market.extra8 + Market.extra9 - tamanhotexto);
                    Market.jLabel7.setText(String.valueOf(Market.maxt));
                    break;
            }

        } else if (maximo - soma2 < maximo && maximo - soma > maximo) {
            switch (Market.tiposms) {
                case 5:
                case 6:
                case 7:
                case 8:
                    // maxt is the longest the raw text may be: the limit less the placeholders'
                    // net extra length. The text is cut from maxt to its end, so inserting in the
                    // middle loses characters at the end rather than from str. Example: limit 160,
                    // extra1 = 20, a 140-character text and a 10-character str give soma2 = 8,
                    // soma = -2 and maxt = 148, so the 150-character result is cut to 148. This
                    // branch does not set jLabel7 itself.
                    Market.maxt = maximo - (Market.extra1 + Market.extra2 + Market.extra3 + Market.extra4 + Market.extra5 + Market.extra6 + Market.extra7 + Market.extra8 + Market.extra9 - tamanhotexto);
                    super.insertString(offs, str, attributes);
                    Market.txtmsg.replaceRange("", Market.maxt, Market.txtmsg.getText().length());
                    break;
                default:
                    str = Normalizer.normalize(str, Normalizer.Form.NFD);
                    super.insertString(offs, str.replaceAll("[^\\p{ASCII}]", ""), attributes);
                    Market.maxt = maximo - (Market.extra1 + Market.extra2 + Market.extra3 + Market.extra4 + Market.extra5 + Market.extra6 + Market.extra7 + Market.extra8 + Market.extra9 - tamanhotexto);
                    Market.txtmsg.replaceRange("", Market.maxt, Market.txtmsg.getText().length());
                    break;
            }

        }

        // Fetched again on every call; placeholder n uses hilites[n - 1], so the highlighter must
        // hold at least n highlights whenever placeholder n is highlighted or parked.
        Market.hilites = Market.highlighter.getHighlights();

        Pattern p = Pattern.compile(Pattern.quote("[EXTRA1]"));
        Matcher m = p.matcher(Market.txtmsg.getText());

        // Only the first occurrence is looked at. posiextra1 is -1 while unhighlighted and becomes
        // 1 once done, so the highlight is placed a single time; it covers start + 1 to end - 1,
        // the word inside the brackets, e.g. a placeholder at 10 gives 11 to 17.
        if (m.find()) {

            if (Market.extra1 > 0 && Market.posiextra1 == -1) {

                int start = m.start();
                int end = m.end();

                Market.highlighter.changeHighlight(Market.hilites[0], start + 1, end - 1);
                Market.posiextra1 = 1;
            }
        }

        int ve = Market.txtmsg.getText().indexOf("[EXTRA1]");

        // When the text no longer holds the placeholder, a placed highlight is parked on a fixed
        // one-character range of its own and extra1 and posiextra1 are reset, so the placeholder
        // stops counting toward the length and is highlighted again only after extra1 becomes
        // positive again.
        if (ve == -1) {
            if (Market.posiextra1 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[0], 450, 451);

            }
            Market.extra1 = 0;
            Market.posiextra1 = -1;
        }

        Pattern p2 = Pattern.compile(Pattern.quote("[EXTRA2]"));
        Matcher m2 = p2.matcher(Market.txtmsg.getText());

        if (m2.find()) {

            if (Market.extra2 > 0 && Market.posiextra2 == -1) {

                int start = m2.start();
                int end = m2.end();

                Market.highlighter.changeHighlight(Market.hilites[1], start + 1, end - 1);

                Market.posiextra2 = 1;
            }
        }

        int ve2 = Market.txtmsg.getText().indexOf("[EXTRA2]");

        if (ve2 == -1) {

            if (Market.posiextra2 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[1], 452, 453);
            }
            Market.extra2 = 0;
            Market.posiextra2 = -1;
        }

        Pattern p3 = Pattern.compile(Pattern.quote("[EXTRA3]"));
        Matcher m3 = p3.matcher(Market.txtmsg.getText());

        if (m3.find()) {

            if (Market.extra3 > 0 && Market.posiextra3 == -1) {

                int start = m3.start();
                int end = m3.end();

                Market.highlighter.changeHighlight(Market.hilites[2], start + 1, end - 1);

                Market.posiextra3 = 1;
            }
        }

        int ve3 = Market.txtmsg.getText().indexOf("[EXTRA3]");

        if (ve3 == -1) {

            if (Market.posiextra3 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[2], 454, 455);
            }
            Market.extra3 = 0;
            Market.posiextra3 = -1;

        }

        Pattern p4 = Pattern.compile(Pattern.quote("[EXTRA4]"));
        Matcher m4 = p4.matcher(Market.txtmsg.getText());

        if (m4.find()) {

            if (Market.extra4 > 0 && Market.posiextra4 == -1) {

                int start = m4.start();
                int end = m4.end();

                Market.highlighter.changeHighlight(Market.hilites[3], start + 1, end - 1);

                Market.posiextra4 = 1;
            }
        }

        int ve4 = Market.txtmsg.getText().indexOf("[EXTRA4]");

        if (ve4 == -1) {

            if (Market.posiextra4 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[3], 456, 457);
            }
            Market.extra4 = 0;
            Market.posiextra4 = -1;

        }

        Pattern p5 = Pattern.compile(Pattern.quote("[EXTRA5]"));
        Matcher m5 = p5.matcher(Market.txtmsg.getText());

        if (m5.find()) {

            if (Market.extra5 > 0 && Market.posiextra5 == -1) {

                int start = m5.start();
                int end = m5.end();

                Market.highlighter.changeHighlight(Market.hilites[4], start + 1, end - 1);
                Market.posiextra5 = 1;
            }
        }

        int ve5 = Market.txtmsg.getText().indexOf("[EXTRA5]");

        if (ve5 == -1) {

            if (Market.posiextra5 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[4], 458, 459);
            }
            Market.extra5 = 0;
            Market.posiextra5 = -1;

        }

        Pattern p6 = Pattern.compile(Pattern.quote("[EXTRA6]"));
        Matcher m6 = p6.matcher(Market.txtmsg.getText());

        if (m6.find()) {

            if (Market.extra6 > 0 && Market.posiextra6 == -1) {

                int start = m6.start();
                int end = m6.end();

                Market.highlighter.changeHighlight(Market.hilites[5], start + 1, end - 1);

                Market.posiextra6 = 1;
            }
        }

        int ve6 = Market.txtmsg.getText().indexOf("[EXTRA6]");

        if (ve6 == -1) {

            if (Market.posiextra6 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[5], 460, 461);
            }

            Market.extra6 = 0;
            Market.posiextra6 = -1;

        }

        Pattern p7 = Pattern.compile(Pattern.quote("[EXTRA7]"));
        Matcher m7 = p7.matcher(Market.txtmsg.getText());

        if (m7.find()) {

            if (Market.extra7 > 0 && Market.posiextra7 == -1) {

                int start = m7.start();
                int end = m7.end();

                Market.highlighter.changeHighlight(Market.hilites[6], start + 1, end - 1);
                Market.posiextra7 = 1;
            }
        }

        int ve7 = Market.txtmsg.getText().indexOf("[EXTRA7]");

        if (ve7 == -1) {

            if (Market.posiextra7 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[6], 462, 463);
            }
            Market.extra7 = 0;
            Market.posiextra7 = -1;

        }

        Pattern p8 = Pattern.compile(Pattern.quote("[EXTRA8]"));
        Matcher m8 = p8.matcher(Market.txtmsg.getText());

        if (m8.find()) {

            if (Market.extra8 > 0 && Market.posiextra8 == -1) {

                int start = m8.start();
                int end = m8.end();

                Market.highlighter.changeHighlight(Market.hilites[7], start + 1, end - 1);
                Market.posiextra8 = 1;
            }
        }

        int ve8 = Market.txtmsg.getText().indexOf("[EXTRA8]");

        if (ve8 == -1) {

            if (Market.posiextra8 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[7], 464, 465);
            }

            Market.extra8 = 0;
            Market.posiextra8 = -1;

        }

        Pattern p9 = Pattern.compile(Pattern.quote("[EXTRA9]"));
        Matcher m9 = p9.matcher(Market.txtmsg.getText());

        if (m9.find()) {

            if (Market.extra9 > 0 && Market.posiextra9 == -1) {

                int start = m9.start();
                int end = m9.end();

                Market.highlighter.changeHighlight(Market.hilites[8], start + 1, end - 1);

                Market.posiextra9 = 1;
            }
        }

        int ve9 = Market.txtmsg.getText().indexOf("[EXTRA9]");

        if (ve9 == -1) {

            if (Market.posiextra9 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[8], 466, 467);
            }
            // As with the other eight resets, this only affects later calls: the room and label
            // above were worked out from the extras as they stood before it.
            Market.extra9 = 0;
            Market.posiextra9 = -1;

        }
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        // Deletes first, so every check below sees the text as it stands after the removal.
        super.remove(offs, len);

        if (len == 1) {
            // An empty insert changes no text, since AbstractDocument ignores empty strings, but
            // it reruns insertString's count, label and highlight steps; only one-character
            // removals get this, so larger removals rely on the steps below alone.
            insertString(0, "", null);
        }

        // Unlike insertString, this counts 8 only for placeholders still in the text with a
        // positive extra, after any missing one has been reset.
        int tamanhotexto = 0;

        int ve = Market.txtmsg.getText().indexOf("[EXTRA1]");

        if (ve == -1) {
            if (Market.posiextra1 > -1) {
                // Each parking range here matches the one insertString uses for the same
                // placeholder.
                Market.highlighter.changeHighlight(Market.hilites[0], 450, 451);
            }
            Market.extra1 = 0;
            Market.posiextra1 = -1;
        } else {
            if (Market.extra1 > 0) {
                tamanhotexto += 8;
            }
        }

        int ve2 = Market.txtmsg.getText().indexOf("[EXTRA2]");

        if (ve2 == -1) {
            if (Market.posiextra2 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[1], 452, 453);
            }
            Market.extra2 = 0;
            Market.posiextra2 = -1;
        } else {
            if (Market.extra2 > 0) {
                tamanhotexto += 8;
            }
        }

        int ve3 = Market.txtmsg.getText().indexOf("[EXTRA3]");

        if (ve3 == -1) {
            if (Market.posiextra3 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[2], 454, 455);
            }
            Market.extra3 = 0;
            Market.posiextra3 = -1;
        } else {
            if (Market.extra3 > 0) {
                tamanhotexto += 8;
            }
        }

        int ve4 = Market.txtmsg.getText().indexOf("[EXTRA4]");

        if (ve4 == -1) {
            if (Market.posiextra4 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[3], 456, 457);
            }
            Market.extra4 = 0;
            Market.posiextra4 = -1;

        } else {
            if (Market.extra4 > 0) {
                tamanhotexto += 8;
            }
        }

        int ve5 = Market.txtmsg.getText().indexOf("[EXTRA5]");

        if (ve5 == -1) {
            if (Market.posiextra5 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[4], 458, 459);
            }
            Market.extra5 = 0;
            Market.posiextra5 = -1;

        } else if (Market.extra5 > 0) {
            tamanhotexto += 8;

        }

        int ve6 = Market.txtmsg.getText().indexOf("[EXTRA6]");

        if (ve6 == -1) {
            if (Market.posiextra6 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[5], 460, 461);
            }
            Market.extra6 = 0;
            Market.posiextra6 = -1;

        } else if (Market.extra6 > 0) {
            tamanhotexto += 8;

        }

        int ve7 = Market.txtmsg.getText().indexOf("[EXTRA7]");

        if (ve7 == -1) {
            if (Market.posiextra7 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[6], 462, 463);
            }
            Market.extra7 = 0;
            Market.posiextra7 = -1;

        } else if (Market.extra7 > 0) {
            tamanhotexto += 8;

        }

        int ve8 = Market.txtmsg.getText().indexOf("[EXTRA8]");

        if (ve8 == -1) {
            if (Market.posiextra8 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[7], 464, 465);
            }
            Market.extra8 = 0;
            Market.posiextra8 = -1;

        } else if (Market.extra8 > 0) {
            tamanhotexto += 8;

        }

        int ve9 = Market.txtmsg.getText().indexOf("[EXTRA9]");

        if (ve9 == -1) {
            if (Market.posiextra9 > -1) {
                Market.highlighter.changeHighlight(Market.hilites[8], 466, 467);
            }
            Market.extra9 = 0;
            Market.posiextra9 = -1;

        } else if (Market.extra9 > 0) {
            tamanhotexto += 8;

        }

        // The limit matches insertString's; remove leaves Market.maxt as it was.
        int maximo = 0;
        switch (Market.tiposms) {
            case 0:
            case 2:
                maximo = 160;
                break;
            default:
                maximo = 1200;
                break;
        }

        // A negative soma means the text is still too long by that many characters, so they are cut
        // from its end and no room is left.
        int soma = maximo - (Market.txtmsg.getText().length() + Market.extra1 + Market.extra2 + Market.extra3 + Market.extra4 + Market.extra5 + Market.extra6 + Market.extra7 + Market.extra8 + Market.extra9 - tamanhotexto);

        if (soma < 0) {
            // Example: limit 160 and a 150-character text with extra1 = 20 present give soma = 160
            // - (150 + 20 - 8) = -2, so the last 2 characters go and jLabel7 shows 0.
            Market.txtmsg.replaceRange("", Market.txtmsg.getText().length() + soma, Market.txtmsg.getText().length());
            Market.jLabel7.setText("0");
        } else {
            Market.jLabel7.setText(String.valueOf(soma));
        }

    }

}
