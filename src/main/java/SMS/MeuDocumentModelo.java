/*
 * Keeps an SMS text field within a character budget and marks the tokens [EXTRA1] to [EXTRA9] in
 * it, by overriding the insert and remove operations of a Swing plain-text document. Both paths
 * read and write static state in MsgTemplates and Market.MsgTemplates: the field txtmsg, the label
 * jLabel7, maxt, the highlighter with its highlights, the extra lengths extraN and the flags
 * posiextraN. The budget is 160 characters when tiposms is 0 or 2 and 490 otherwise. Each extraN
 * above zero is counted in place of the 8 characters of its token. Inserts are stripped of accents
 * unless tiposms is 5, and are cut back or dropped when they overflow; a removal trims the end of
 * the field when the count goes negative.
 */
package SMS;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * All counts are taken from txtmsg.getText(), not from this document's own content, so they are
 * right only while txtmsg shows this document.
 */
class MeuDocumentModelo extends PlainDocument {

    /**
     * Compares the remaining count before and after the insert. An insert that fits goes in whole.
     * One that crosses the limit goes in, and then the field is cut back to maxt characters. When
     * the field had no room left before the insert, the text is dropped. The token highlights are
     * then refreshed whatever happened.
     */
    @Override
    public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException {
       // parcial1 to parcial7 only carry running sums of extra1 to extra9; tamanhotexto collects 8
       // for each extraN above zero.
       int resultado = 0,resultado2 = 0,parcial1 = 0,parcial2 = 0,parcial3 = 0,parcial4 = 0,parcial5 = 0,parcial6 = 0,parcial7 = 0, tamanhotexto = 0;
       Pattern p;
       Matcher m;
       String texto;
       int maximo;

        // tiposms 0 and 2 give a budget of 160; any other value, 5 included, gives 490.
        switch (MsgTemplates.tiposms) {
        case 0:
        case 2:
           maximo = 160;
           break;
        default:
           maximo = 490;
           break;
        }

        // 8 is the length of a token such as "[EXTRA1]". Example: extra1 = 20 adds 20 to the sum
        // below, and this step takes 8 back, a net 12 for the token.
        if (Market.MsgTemplates.extra1 > 0) { tamanhotexto = tamanhotexto +8; }
        if (Market.MsgTemplates.extra2 > 0) { tamanhotexto = tamanhotexto +8; }
        if (Market.MsgTemplates.extra3 > 0) { tamanhotexto = tamanhotexto +8; }
        if (Market.MsgTemplates.extra4 > 0) { tamanhotexto = tamanhotexto +8; }
        if (Market.MsgTemplates.extra5 > 0) { tamanhotexto = tamanhotexto +8; }
        if (Market.MsgTemplates.extra6 > 0) { tamanhotexto = tamanhotexto +8; }
        if (Market.MsgTemplates.extra7 > 0) { tamanhotexto = tamanhotexto +8; }
        if (Market.MsgTemplates.extra8 > 0) { tamanhotexto = tamanhotexto +8; }
        if (Market.MsgTemplates.extra9 > 0) { tamanhotexto = tamanhotexto +8; }

	// Remaining count if the insert goes in whole, counted on the text as it will go in: accents
	// are stripped first unless tiposms is 5.
	if (MsgTemplates.tiposms != 5) {
	   // NFD splits an accented letter into its base letter plus a combining mark, and dropping
	   // non-ASCII removes the mark, so "ação" becomes "acao". Characters with no ASCII base
	   // vanish entirely, so the stored text can be shorter than the typed text.
	   text = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	}
	resultado2 = Market.MsgTemplates.txtmsg.getText().length()+text.length();
        parcial1 = resultado2+Market.MsgTemplates.extra1;
        parcial2 = parcial1+Market.MsgTemplates.extra2;
        parcial3 = parcial2+Market.MsgTemplates.extra3;
        parcial4 = parcial3+Market.MsgTemplates.extra4;
        parcial5 = parcial4+Market.MsgTemplates.extra5;
        parcial6 = parcial5+Market.MsgTemplates.extra6;
        parcial7 = parcial6+Market.MsgTemplates.extra7;
        resultado = parcial7+Market.MsgTemplates.extra8;
        // Subtracting tamanhotexto keeps each counted token from being counted twice, once as its
        // own text and once as its extra.
        resultado = maximo-(resultado + Market.MsgTemplates.extra9 - tamanhotexto);

        // resultado2 is the same sum without the insert, that is, the remaining count before it.
        // Example: budget 160, 150 characters in the field, no extras and a 15-character paste
        // give resultado2 = 10 and resultado = -5.
        resultado2 = Market.MsgTemplates.txtmsg.getText().length();
        parcial1 = resultado2+Market.MsgTemplates.extra1;
        parcial2 = parcial1+Market.MsgTemplates.extra2;
        parcial3 = parcial2+Market.MsgTemplates.extra3;
        parcial4 = parcial3+Market.MsgTemplates.extra4;
        parcial5 = parcial4+Market.MsgTemplates.extra5;
        parcial6 = parcial5+Market.MsgTemplates.extra6;
        parcial7 = parcial6+Market.MsgTemplates.extra7;
        resultado2 = parcial7+Market.MsgTemplates.extra8;
        resultado2 = maximo-(resultado2 + Market.MsgTemplates.extra9 - tamanhotexto);

        // maximo-resultado <= maximo is the same as resultado >= 0, so an insert that leaves
        // exactly zero still fits.
        if (maximo-resultado <= maximo) {
            // With tiposms 5 nothing is stripped, and maxt takes the predicted count before the
            // text is stored.
            if (MsgTemplates.tiposms == 5) {
               MsgTemplates.maxt = resultado;
               MsgTemplates.jLabel7.setText(String.valueOf(MsgTemplates.maxt));
               super.insertString(offs, text, attrs);
            } else {
              //Retira os acentos do SMS para caracteres normais conforme o modo alfabeto escolhido
	      text = Normalizer.normalize(text, Normalizer.Form.NFD);
	      super.insertString(offs, text.replaceAll("[^\\p{ASCII}]", ""), attrs);
     	      //Conta os caracteres para mostrar a quantidade restante
   	      parcial1 = Market.MsgTemplates.txtmsg.getText().length();
           // The count is taken again from the field as it now stands.
           parcial2 = parcial1+Market.MsgTemplates.extra1;
           parcial3 = parcial2+Market.MsgTemplates.extra2;
           parcial4 = parcial3+Market.MsgTemplates.extra3;
           parcial5 = parcial4+Market.MsgTemplates.extra4;
           parcial6 = parcial5+Market.MsgTemplates.extra5;
           parcial7 = parcial6+Market.MsgTemplates.extra6;
           resultado = parcial7+Market.MsgTemplates.extra7;
           resultado = resultado+Market.MsgTemplates.extra8;

   	      // On this path maxt comes from the measured field after the insert, not from the
   	      // prediction made above.
   	      MsgTemplates.maxt = maximo-(resultado + Market.MsgTemplates.extra9 - tamanhotexto);
           MsgTemplates.jLabel7.setText(String.valueOf(MsgTemplates.maxt));

            }
        } else if ((maximo-resultado2) < maximo && (maximo-resultado) > maximo ) {
          if (MsgTemplates.tiposms == 5) {
              // Here maxt is not a remaining count but the longest the field may be: the budget
              // less the net extras. Example: budget 160 and extra1 = 20 with its token give maxt
              // = 160 - (20 - 8) = 148.
              parcial1 = Market.MsgTemplates.extra1;
              parcial2 = parcial1+Market.MsgTemplates.extra2;
              parcial3 = parcial2+Market.MsgTemplates.extra3;
              parcial4 = parcial3+Market.MsgTemplates.extra4;
              parcial5 = parcial4+Market.MsgTemplates.extra5;
              parcial6 = parcial5+Market.MsgTemplates.extra6;
              parcial7 = parcial6+Market.MsgTemplates.extra7;
              resultado = parcial7+Market.MsgTemplates.extra8;
              MsgTemplates.maxt = maximo-(resultado + Market.MsgTemplates.extra9 - tamanhotexto);
   	         super.insertString(offs, text, attrs);
              // Everything from maxt to the end is deleted, so the field keeps its first maxt
              // characters. When the insert was made in the middle, the cut falls on the old tail,
              // not on the inserted text. jLabel7 is not updated on this path.
              MsgTemplates.txtmsg.replaceRange("", MsgTemplates.maxt, MsgTemplates.txtmsg.getText().length());
           } else {
              //Retira os acentos do SMS para caracteres normais conforme o modo alfabeto escolhido
              text = Normalizer.normalize(text, Normalizer.Form.NFD);
   	         // Same cut-back as in the tiposms 5 path, but applied after the text is stripped of
   	         // accents.
   	         super.insertString(offs, text.replaceAll("[^\\p{ASCII}]", ""), attrs);
              parcial1 = Market.MsgTemplates.extra1;
              parcial2 = parcial1+Market.MsgTemplates.extra2;
              parcial3 = parcial2+Market.MsgTemplates.extra3;
              parcial4 = parcial3+Market.MsgTemplates.extra4;
              parcial5 = parcial4+Market.MsgTemplates.extra5;
              parcial6 = parcial5+Market.MsgTemplates.extra6;
              parcial7 = parcial6+Market.MsgTemplates.extra7;
              resultado = parcial7+Market.MsgTemplates.extra8;
              MsgTemplates.maxt = maximo-(resultado + Market.MsgTemplates.extra9 - tamanhotexto);
              MsgTemplates.txtmsg.replaceRange("", MsgTemplates.maxt, MsgTemplates.txtmsg.getText().length());
           }
        }
        // hilites is read after the text has changed. Indexes 0 to 8 below belong to [EXTRA1] to
        // [EXTRA9], so the highlighter must already hold at least nine highlights in that order.
        MsgTemplates.hilites = MsgTemplates.highlighter.getHighlights();

	/*****************************************************/
	/*Efetua as marcacoes das variaveis dinamicas - INICIO */
	/*****************************************************/
	   //verifica se o texto EXTRA1 existe, com os colchetes
	   p = Pattern.compile(Pattern.quote("[EXTRA1]"));
	   m = p.matcher(MsgTemplates.txtmsg.getText());
	   if (m.find()){
	     if (Market.MsgTemplates.extra1 > 0) {
        	  // The highlight moves only while posiextra1 is -1. Setting it to 1 marks the token
        	  // once when it first appears with a nonzero extra1, and no later edit moves it
        	  // again. Only the first occurrence is marked.
        	  if (Market.MsgTemplates.posiextra1 == -1) {
	            int inicio = m.start();
   	         int fim = m.end();
       	      // start+1 and end-1 cover EXTRA1 without its brackets: a token at 10 to 18 gets the
       	      // range 11 to 17.
       	      MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[0], inicio+1, fim-1);
	            Market.MsgTemplates.posiextra1 = 1;
           }
        }
	   }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA1]");
	   // When the token is no longer in the text, extra1 drops to 0 so its length stops counting,
	   // and posiextra1 returns to -1 so a retyped token is marked again.
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra1 > -1) {
    	     // A placed highlight is moved off the text to the fixed range 450 to 451; each token
    	     // has its own pair, ending with 466 to 467 for [EXTRA9].
    	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[0], 450, 451);
	        }
	     // The count above has already used the old extra1, so zeroing it takes effect from the
	     // next edit.
	     Market.MsgTemplates.extra1 = 0;
        Market.MsgTemplates.posiextra1 = -1;
      }
	   //verifica se o texto EXTRA2 existe, com os colchetes
	   p = Pattern.compile(Pattern.quote("[EXTRA2]"));
	   // [EXTRA2] repeats the same two steps with hilites[1], extra2 and posiextra2.
	   m = p.matcher(MsgTemplates.txtmsg.getText());
	   if (m.find()){
	     if (Market.MsgTemplates.extra2 > 0) {
	        if (Market.MsgTemplates.posiextra2 == -1) {
	            int inicio = m.start();
  	           int fim = m.end();
      	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[1], inicio+1, fim-1);
      	     Market.MsgTemplates.posiextra2 = 1;
           }
        }
	   }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA2]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra2 > -1) {
	        MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[1], 452, 453);
	        }
        Market.MsgTemplates.extra2 = 0;
        Market.MsgTemplates.posiextra2 = -1;
      }
	   //verifica se o texto EXTRA3 existe, com os colchetes
	   p = Pattern.compile(Pattern.quote("[EXTRA3]"));
	   m = p.matcher(MsgTemplates.txtmsg.getText());
	   if (m.find()){
	     if (Market.MsgTemplates.extra3 > 0) {
   	     if (Market.MsgTemplates.posiextra3 == -1) {
   	         int inicio = m.start();
      	     int fim = m.end();
         	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[2], inicio+1, fim-1);
              Market.MsgTemplates.posiextra3 = 1;
           }
        }
	   }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA3]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra3 > -1) {
   	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[2], 454, 455);
	        }
        Market.MsgTemplates.extra3 = 0;
        Market.MsgTemplates.posiextra3 = -1;
      }
	   //verifica se o texto EXTRA4 existe, com os colchetes
	   p = Pattern.compile(Pattern.quote("[EXTRA4]"));
	   m = p.matcher(MsgTemplates.txtmsg.getText());
	   if (m.find()){
	     if (Market.MsgTemplates.extra4 > 0) {
   	     if (Market.MsgTemplates.posiextra4 == -1) {
     	        int inicio = m.start();
        	     int fim = m.end();
      	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[3], inicio+1, fim-1);
           	  Market.MsgTemplates.posiextra4 = 1;
           }
        }
	   }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA4]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra4 > -1) {
      	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[3], 456, 457);
	     }
        Market.MsgTemplates.extra4 = 0;
        Market.MsgTemplates.posiextra4 = -1;
      }
	   //verifica se o texto EXTRA5 existe, com os colchetes
	   p = Pattern.compile(Pattern.quote("[EXTRA5]"));
	   // The pattern holds for every token: [EXTRAn] uses hilites[n-1], and here [EXTRA5] uses the
	   // range 458 to 459.
	   m = p.matcher(MsgTemplates.txtmsg.getText());
	   if (m.find()){
	     if (Market.MsgTemplates.extra5 > 0) {
  	       if (Market.MsgTemplates.posiextra5 == -1) {
     	     int inicio = m.start();
    	        int fim = m.end();
         	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[4], inicio+1, fim-1);
           	  Market.MsgTemplates.posiextra5 = 1;
           }
        }
   	}
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA5]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra5 > -1) {
   	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[4], 458, 459);
	        }
        Market.MsgTemplates.extra5 = 0;
        Market.MsgTemplates.posiextra5 = -1;
      }
	   //verifica se o texto EXTRA6 existe, com os colchetes
	   p = Pattern.compile(Pattern.quote("[EXTRA6]"));
	   m = p.matcher(MsgTemplates.txtmsg.getText());
	   if (m.find()){
	     if (Market.MsgTemplates.extra6 > 0) {
   	     if (Market.MsgTemplates.posiextra6 == -1) {
     	        int inicio = m.start();
        	     int fim = m.end();
      	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[5], inicio+1, fim-1);
           	  Market.MsgTemplates.posiextra6 = 1;
           }
        }
	   }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA6]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra6 > -1) {
      	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[5], 460, 461);
	     }
        Market.MsgTemplates.extra6 = 0;
        Market.MsgTemplates.posiextra6 = -1;
      }
	   //verifica se o texto EXTRA7 existe, com os colchetes
	   p = Pattern.compile(Pattern.quote("[EXTRA7]"));
	   m = p.matcher(MsgTemplates.txtmsg.getText());
	   if (m.find()){
	     if (Market.MsgTemplates.extra7 > 0) {
   	     if (Market.MsgTemplates.posiextra7 == -1) {
     	        int inicio = m.start();
        	     int fim = m.end();
      	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[6], inicio+1, fim-1);
           	  Market.MsgTemplates.posiextra7 = 1;
           }
        }
   	}
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA7]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra7 > -1) {
   	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[6], 462, 463);
	        }
        Market.MsgTemplates.extra7 = 0;
        Market.MsgTemplates.posiextra7 = -1;
      }
	   //verifica se o texto EXTRA8 existe, com os colchetes
	   p = Pattern.compile(Pattern.quote("[EXTRA8]"));
	   m = p.matcher(MsgTemplates.txtmsg.getText());
	   if (m.find()){
	     if (Market.MsgTemplates.extra8 > 0) {
  	       if (Market.MsgTemplates.posiextra8 == -1) {
     	        int inicio = m.start();
        	     int fim = m.end();
      	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[7], inicio+1, fim-1);
           	  Market.MsgTemplates.posiextra8 = 1;
           }
        }
   	}
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA8]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra8 > -1) {
   	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[7], 464, 465);
	        }
        Market.MsgTemplates.extra8 = 0;
        Market.MsgTemplates.posiextra8 = -1;
      }
	   //verifica se o texto EXTRA9 existe, com os colchetes
	   p = Pattern.compile(Pattern.quote("[EXTRA9]"));
	   // Last token, with hilites[8], extra9 and posiextra9.
	   m = p.matcher(MsgTemplates.txtmsg.getText());
	   if (m.find()){
	     if (Market.MsgTemplates.extra9 > 0) {
    	     if (Market.MsgTemplates.posiextra9 == -1) {
   	         int inicio = m.start();
      	     int fim = m.end();
         	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[8], inicio+1, fim-1);
           	  Market.MsgTemplates.posiextra9 = 1;
           }
        }
   	}
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA9]");
	   // After this pass, every extraN whose token is missing is 0, and the counts in the next
	   // insert or remove rely on that.
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra9 > -1) {
      	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[8], 466, 467);
	     }
        Market.MsgTemplates.extra9 = 0;
        Market.MsgTemplates.posiextra9 = -1;
      }
	/*****************************************************/
	/*Efetua as marcacoes das variaveis dinamicas - FINAL */
	/*****************************************************/

    }


    /**
     * Removes first, then rebuilds the count from the field. Missing tokens are cleared, tokens
     * still present add their net extra, and a negative result trims the end of the field. maxt is
     * not changed here.
     */
    @Override
    public void remove(int offs, int len) throws BadLocationException {
      String texto;
      int resultado, maximo,resultado2 = 0,parcial1 = 0,parcial2 = 0,parcial3 = 0,parcial4 = 0,parcial5 = 0,parcial6 = 0,parcial7 = 0;
      int tamanhotexto = 0;

      // The removal comes before the token checks, so a token broken by this removal is already
      // missing when it is tested.
      super.remove(offs, len);
      // A one-character removal also runs insertString with empty text. That pass sets maxt and
      // jLabel7 when the count is not negative and refreshes the highlights. AbstractDocument
      // ignores an empty string, so nothing is inserted.
      if (len == 1) { insertString(0, "", null); }

	   // Unlike insertString, 8 is added only for tokens still in the text. A missing token's
	   // extra is zeroed before the sum, so a deleted token stops counting at once.
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA1]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra1 > -1) {
    	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[0], 450, 451);
	        }
        Market.MsgTemplates.extra1 = 0;
        Market.MsgTemplates.posiextra1 = -1;
      } else { if (Market.MsgTemplates.extra1 > 0) { tamanhotexto = tamanhotexto +8; } }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA2]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra2 > -1) {
   	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[1], 452, 453);
	        }
        Market.MsgTemplates.extra2 = 0;
        Market.MsgTemplates.posiextra2 = -1;
      } else { if (Market.MsgTemplates.extra2 > 0) { tamanhotexto = tamanhotexto +8; } }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA3]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra3 > -1) {
     	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[2], 454, 455);
	        }
        Market.MsgTemplates.extra3 = 0;
        Market.MsgTemplates.posiextra3 = -1;
      } else { if (Market.MsgTemplates.extra3 > 0) { tamanhotexto = tamanhotexto +8; } }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA4]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra4 > -1) {
      	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[3], 456, 457);
	     }
        Market.MsgTemplates.extra4 = 0;
        Market.MsgTemplates.posiextra4 = -1;
      } else { if (Market.MsgTemplates.extra4 > 0) { tamanhotexto = tamanhotexto +8; } }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA5]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra5 > -1) {
   	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[4], 458, 459);
	        }
        Market.MsgTemplates.extra5 = 0;
        Market.MsgTemplates.posiextra5 = -1;
      } else { if (Market.MsgTemplates.extra5 > 0) { tamanhotexto = tamanhotexto +8; } }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA6]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra6 > -1) {
      	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[5], 460, 461);
	     }
        Market.MsgTemplates.extra6 = 0;
        Market.MsgTemplates.posiextra6 = -1;
      } else { if (Market.MsgTemplates.extra6 > 0) { tamanhotexto = tamanhotexto +8; } }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA7]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra7 > -1) {
        	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[6], 462, 463);
	     }
        Market.MsgTemplates.extra7 = 0;
        Market.MsgTemplates.posiextra7 = -1;
      } else { if (Market.MsgTemplates.extra7 > 0) { tamanhotexto = tamanhotexto +8; } }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA8]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra8 > -1) {
      	  MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[7], 464, 465);
	     }
        Market.MsgTemplates.extra8 = 0;
        Market.MsgTemplates.posiextra8 = -1;
      } else { if (Market.MsgTemplates.extra8 > 0) { tamanhotexto = tamanhotexto +8; } }
	   texto = MsgTemplates.txtmsg.getText();
	   resultado = texto.indexOf("[EXTRA9]");
	   if (resultado == -1) {
	     if (Market.MsgTemplates.posiextra9 > -1) {
     	     MsgTemplates.highlighter.changeHighlight(MsgTemplates.hilites[8], 466, 467);
	        }
        Market.MsgTemplates.extra9 = 0;
        Market.MsgTemplates.posiextra9 = -1;
      } else { if (Market.MsgTemplates.extra9 > 0) { tamanhotexto = tamanhotexto +8; } }

       switch (MsgTemplates.tiposms) {
       case 0:
       case 2:
          maximo = 160;
          break;
       default:
          maximo = 490;
          break;
       }

	// Example: budget 160, 140 characters and "[EXTRA1]" present with extra1 = 30 give 160 - (140
	// + 30 - 8) = -2.
	resultado2 = Market.MsgTemplates.txtmsg.getText().length();
        parcial1 = resultado2+Market.MsgTemplates.extra1;
        parcial2 = parcial1+Market.MsgTemplates.extra2;
        parcial3 = parcial2+Market.MsgTemplates.extra3;
        parcial4 = parcial3+Market.MsgTemplates.extra4;
        parcial5 = parcial4+Market.MsgTemplates.extra5;
        parcial6 = parcial5+Market.MsgTemplates.extra6;
        parcial7 = parcial6+Market.MsgTemplates.extra7;
        resultado = parcial7+Market.MsgTemplates.extra8;
        resultado = maximo-(resultado + Market.MsgTemplates.extra9 - tamanhotexto);

   // Over the limit: cut as many characters from the end as the count is short and show 0.
   // Example: a count of -10 cuts the last 10 characters.
   if (resultado < 0){
       // The cut always starts at the length plus resultado, at the end of the field, whichever
       // part was removed.
       MsgTemplates.txtmsg.replaceRange("", MsgTemplates.txtmsg.getText().length() + resultado, MsgTemplates.txtmsg.getText().length());
       MsgTemplates.jLabel7.setText("0");
    } else {
      // With room left, the label shows the remaining count, while maxt keeps the value from the
      // last insert.
      MsgTemplates.jLabel7.setText(String.valueOf(resultado));
   }
    }
}
