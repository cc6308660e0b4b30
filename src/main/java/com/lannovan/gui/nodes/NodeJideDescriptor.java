/*
 * Supplies the JIDE grid Property list for a node plus a client-side flag; GroupNodeBase reports
 * false for that flag.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;

import java.util.List;

public interface NodeJideDescriptor {

    public List<Property> getJideProperties();
    public boolean isClientSideNode();
    
}
