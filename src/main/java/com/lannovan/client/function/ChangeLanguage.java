/*
 * Lists the known language names as options. Invoking with one of those names switches the client
 * language on a background thread, which waits for translations and then applies that language's
 * menu font. The choice is saved as the "language" option straight away.
 */
package com.lannovan.client.function;

import com.lannovan.client.ClientManager;
import com.lannovan.client.Invokable;
import com.lannovan.guido.Guido;
import com.lannovan.mlt.Language;

import java.util.Iterator;
import java.util.Set;

public class ChangeLanguage
  implements Invokable {

  public ChangeLanguage() {
  }

  public String[] getAllOptions() {
    Set nameSet=Language.getAllNames();
    String[] names=new String[nameSet.size()];
    Iterator itr=nameSet.iterator();
    // The array is filled in the set's iteration order, and the loop is bounded by the set's size,
    // so next() is called once per element.
    for (int i=0; i<nameSet.size(); i++) {
      names[i]=(String)itr.next();
    }
    return names;
  }

  public void invoke(String key, String options) {
    updateLanguage(key, options);
  }

  private void updateLanguage(String key, final String name) {
    if (name !=null){
      final Language language=Language.getByName(name);
      if (language !=null){
        Thread mltThread=new Thread(){
            public void run(){
              ClientManager.getMLT().setCurrentLanguage(language);
              ClientManager.getMLT().waitForTranslations();
              Guido.getDefaults().setMenuFont(language.getFont());
              ClientManager.getSharedInstance().updateMenuFont(language.getFont());
            }
          };
        mltThread.start();
        // This runs on the caller's thread, so the option may be stored before the background
        // switch has finished.
        ClientManager.setSSIOption("language", language.toString());
      }
    }
  }

}
