/*
 * Reads a def menu file into a list of menu items. The whole file is first joined into one string
 * with its line breaks removed, and then parsed by a recursive tokenizer that descends into each
 * parenthesised group. A group whose first token is "item" becomes a DefItem, and its nested
 * groups ("text", "function", "menu_chain") set the item's label, function and link flag through
 * processArgs. When an item's group closes it is added to the menu, unless its contents mark it as
 * ignorable. Callers read the results through getNumItems and getItem.
 */
package com.lannovan.gui;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

public class DefReader {
  DefMenu dmenu = new DefMenu();
  /**
   * This counter is raised on every parseDef call and never lowered, so it counts calls made so
   * far, not nesting. As a result, the depth==2 check applies only to the first parenthesised
   * group in the file.
   */
  int depth = 0;
  
  /**
   * Parsing happens in the constructor. An IOException while reading the file is printed and
   * leaves the menu empty. An IllegalArgumentException from processArgs is not caught and
   * propagates to the caller.
   */
  public DefReader( String filename ) {
    try{
      parseDef(getDefFile(filename));
    }catch(IOException e){
      e.printStackTrace();
    }
  }
  
  public int getNumItems() {
    return dmenu.getNumItems();
  }
  
  /**
   * An index out of range returns null instead of throwing.
   */
  public DefItem getItem(int index) {
    try {
      return dmenu.getItem(index);
    }
    catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  private StringReader getDefFile(String filename) throws IOException {
      StringBuffer defFile = new StringBuffer();
      try (BufferedReader in 
	  = new BufferedReader(new FileReader(filename))) {
          String tmpStr = in.readLine();
      
          while( tmpStr != null ) {
	      // Lines are appended with no separator, and a newline is not whitespace to the
	      // tokenizer. So "ab" at the end of one line followed by "cd" at the start of the next
	      // reads as the single token "abcd".
	      defFile.append(tmpStr);
	      tmpStr = in.readLine();
          }
      }
      return new StringReader(defFile.toString());
  }

  //Parses tokens from the stream, recursing into each bracketed group.
  //
  // Return - the tokens read at this level, or null if the file is not a menu
  private String[] parseDef(Reader strIn) throws IOException {
      boolean tokenRead = false;
      boolean skip = false;
      boolean stop = false;
      boolean inQuotes = false;
      boolean firstToken = true;
      boolean keepChar = false;
      String token = new String("");
      StringBuffer tokenBuf = new StringBuffer("");
      ArrayList tokenList = new ArrayList();

      String args[] = new String[0];
      Object currObj = null;

      depth++;
	  
      int ch = strIn.read();
    
      while(ch != -1 && !stop) {

        //Check for backslash - windoze path
        if( (char)ch == '\\' ) {
          // A doubled backslash becomes one '/' in the token. A lone backslash is kept literally
          // (unless inside brackets), and the character after it is then run through the switch as
          // usual.
          int ch2 = strIn.read();
          //Is this a directory instead of escape ?
          if( (char)ch2 == '\\' ) {
            tokenRead = true;
            tokenBuf.append('/');
            keepChar = false;
            ch=strIn.read();
          }
          else {
            if(!skip){
              keepChar = true;
            }
            if( keepChar ) {
              tokenRead = true;
              tokenBuf.append((char)ch);
            }
            ch=ch2;
          }
        }

        // ch can be -1 here when the stream ends just after a backslash.
        if (ch != -1) {
          switch ((char)ch) {
              case '(':
                if(inQuotes) {
                  keepChar = true;
                }
                else {
                  // The recursive call consumes input up to its matching ')' and returns that
                  // group's tokens, which are then applied to this level's current item. A null
                  // result means the file is not a menu, so this level stops as well and no
                  // further groups are read.
                  args = parseDef(strIn);
                  if(args != null) {
                     processArgs(currObj, args);
                  }
                  else {
                    stop = true;
                  }
                }
                break;
              case '[':
                if(inQuotes) {
                  keepChar = true;
                }
                else {
                  // Between '[' and ']', characters are not added to tokens and whitespace does
                  // not end a token. The bracket characters themselves are never kept.
                  skip = true;
                }
                break;
              case ']':
                if(inQuotes) {
                  keepChar = true;
                }
                else {
                  skip = false;
                }
                break;
              case '"':
                // The quote character is never kept. While inside quotes, spaces, tabs, brackets
                // and parentheses are kept as text, so "Open File" stays a single token.
                inQuotes = !inQuotes;
                break;
              case ')':
                if(inQuotes) {
                  keepChar = true;
                }
                else {
                  // A ')' ends this level. Falling through flushes any pending token before the
                  // loop exits.
                  stop = true;
                }
                // falls through: a closing bracket also ends the current token
              case ' ':
              case '\t':
                if(inQuotes) {
                  if (!skip) { keepChar = true; }
                }
                else if (tokenRead) {
                  if(!skip){
                    token = new String(tokenBuf);
                    tokenList.add(token);
                    // The first token of a group decides what it is. "item" creates the DefItem
                    // for this level, and at depth 2 any first token other than "menu" rejects the
                    // whole file.
                    if(firstToken) {
                      if (token.equalsIgnoreCase("item")) {
                        currObj = new DefItem();
                      }
                      else if(depth==2) {
                        if(!token.equalsIgnoreCase("menu")) {
                          Messager.debug(this, ":parseDef:Def file is not a menu. token = " + token);
                          return null;
                        }
                        else {
                          Messager.debug(this, ":parseDef:Valid menu file");
                        }
                      }
                      firstToken=false;
                    }
                    tokenBuf = new StringBuffer("");
                    tokenRead = false;
                  }
                }
                break;
              default:
                if(!skip){
                  keepChar = true;
                }
                break;
          }

          if( keepChar ){
            tokenRead = true;
            tokenBuf.append((char)ch);
          }
          keepChar = false;

          // After a ')' no further character is read, so the input continues in the caller's loop
          // right after the closing bracket.
          if( !stop ) {
            ch = strIn.read();
          }
       }
    }

    // The item is added only once its group has closed, by which point its nested groups have
    // already filled in its label and function.
    if(currObj != null && currObj instanceof DefItem) {
      dmenu.addItem(currObj);
    }

    // An empty token list yields a zero-length array, never null, so a null return from this
    // method only ever means "not a menu".
    int num = tokenList.size();
    String tokenArray[] = new String[0];
    if (num > 0) {
      tokenArray = new String[num];
      for(int i=0;i<num;i++){
        tokenArray[i] = (String)tokenList.get(i);
      }
    }
    return tokenArray;
  }

  /**
   * For example, tokens ["text", "Open"] set the label and ["function", "open"] set the function.
   * A "menu_chain" group also sets the function and additionally marks the item as a link. A lone
   * "text" token sets an empty label, and any other count for these keywords throws. Groups with
   * other first tokens, or with no current item, are ignored.
   */
  private void processArgs(Object obj, String args[]) throws IllegalArgumentException {
    if(obj instanceof DefItem) {
        DefItem tmp = (DefItem)obj;
        if(args[0].equalsIgnoreCase("text")) {
          if(args.length == 1) {
            tmp.setLabel("");
          }
          else if(args.length == 2) {
            tmp.setLabel(args[1]);
          }
          else { 
            throw new IllegalArgumentException("Wrong number of args. args[0]=" + args[0] + " args.length=" + args.length); 
          }
        }
        else if(args[0].equalsIgnoreCase("function")) {
          if(args.length == 2) {
            tmp.setFunc(args[1]);
          }
          else { 
            throw new IllegalArgumentException("Wrong number of args. args[0]=" + args[0] + " args.length=" + args.length); 
          }
        }
        else if(args[0].equalsIgnoreCase("menu_chain")) {
          if(args.length == 2) {
            tmp.setFunc(args[1]);
            tmp.setLink(true);
          }
          else { 
            throw new IllegalArgumentException("Wrong number of args. args[0]=" + args[0] + " args.length=" + args.length); 
          }
        }
    }
  }

  public class DefMenu {
      private int cols = 0;
      private int rows = 0;
      private int width = 0;
      private int height = 0;
      private ArrayList menuItems = new ArrayList();
      private boolean gotSeperator = false;
    
      public DefMenu() {
      }

      /**
       * Items whose isIgnore is true are dropped here, so getItem indices count kept items only.
       */
      public void addItem(Object item){
          DefItem tmp = (DefItem)item;
          if(!tmp.isIgnore()) {
            menuItems.add(item);
          }
      }
    
      public int getNumItems(){
        return menuItems.size();
      }

      public DefItem getItem(int index){
	return (DefItem)menuItems.get(index);
      }
  }

  public class DefItem {
    private String label = new String();
    private String func = new String();
    private boolean link = false;
    private boolean sep = false;
    
    public DefItem() {
    }
    
    public void setLabel(String _label) {
      label = _label;
    }
    
    public void setFunc(String _func) {
      func = _func;
    }
    
    public void setLink(boolean _link) {
      link = _link;
    }
    
    public void setSeperator(boolean _sep) {
      sep = _sep;
    }
    
    public String getLabel() {
      return label;
    }
    
    public String getFunc() {
      return func;
    }
    
    public boolean isLink() {
      return link;
    }
    
    public boolean isSeperator() {
      return sep;
    }
    
    /**
     * For example, label "Tools" with an empty function is a label. Any non-empty function makes
     * the item a normal entry.
     */
    public boolean isLabel() {
      return !label.equals("") && func.equals("");
    }
    
    /**
     * An item is skipped when both its label and its function are blank after trimming, or when
     * its function starts with "menu:" in any case. It is also skipped when its function is
     * exactly "menu previous" or "exit", ignoring case. For example, "MENU:main" is ignored.
     */
    public boolean isIgnore() {
      if (label.trim().equals("") && func.trim().equals("")) {
        return true;
      }
      if (func.toLowerCase().startsWith("menu:")) {
        return true;
      }
      if (func.equalsIgnoreCase("menu previous")) {
        return true;
      }
      if (func.equalsIgnoreCase("exit")) {
        return true;
      }
      return false;
    }


    public String toString() {
      return "label= \"" + label + "\", func= \"" + func + "\"";
    }
  }
}
