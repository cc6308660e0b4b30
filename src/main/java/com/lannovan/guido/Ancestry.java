/*
 * Declares a node in a tree of GuidoObjects: a subject and an ancestor, child management by object
 * or by name, enumeration and counting of children, reading and writing through text streams for
 * the node or its children, and disposal of the node alone or together with its children.
 */
package com.lannovan.guido;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

public interface Ancestry {
    public void setSubject(GuidoObject subject);
    public GuidoObject getSubject();
    public void setAncestor(GuidoObject ancestor);
    public GuidoObject getAncestor();

    public String getToken();

    public void addChild(GuidoObject section);
    public boolean removeChild(GuidoObject section);
    public void clearChildren();
    public GuidoObject[] getAllChildren();
    public Enumeration<GuidoObject> getChildEnum();
    public int getChildCount();
    public boolean containsChild(GuidoObject child);
    public boolean hasChildren();
    public GuidoObject getChildByName(String name);

    public void load(BufferedReader in) throws IOException;
    public void loadChildren(BufferedReader in) throws IOException;
    public void save(PrintWriter out) throws IOException;
    public void saveChildren(PrintWriter out) throws IOException;
    public void dispose();
    public void disposeWithChildren();
    public void disposeJustThis();
}
