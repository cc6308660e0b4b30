/*
 * Exposes a caving node's ten indexed data lists to name-based lookup and to a JIDE property grid.
 * hasProperty and getPropertyValue(name, idx) map a list name, ignoring case, to the matching
 * indexed getter that ICavingNode declares and concrete subclasses supply. getJideProperties walks
 * the lists in a fixed order and builds one read-only Property per element. When the "grouping"
 * option reads "true", it groups elements by the text before the first underscore in their names.
 * Each property calls back into the node whenever it is read. The class also holds bean listener
 * support and renders its id through NodeManager.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.client.ClientManager;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract: the count, name, type and value getters for every list come through ICavingNode and
 * are implemented by subclasses, so this class only routes and presents their data.
 */
public abstract class CavingNodeBase implements NodeJideDescriptor, ICavingNode, INode {
    
    public static final int INTERFACE_ID = 30;
    /**
     * Node identifier; in this class it is read only by getData, which passes it to
     * NodeManager.toString.
     */
    protected String _id;
    
     @Override
    public boolean hasProperty(String name) {
        
         if ("userData".equalsIgnoreCase(name)) {
             return true;
         }if ("DMSSummary".equalsIgnoreCase(name)) {
             return true;
         }if ("DMSTunnelInfo".equalsIgnoreCase(name)) {
             return true;
         }if ("DMSDrawpointInfo".equalsIgnoreCase(name)) {
             return true;
         }if ("DMSConstraint".equalsIgnoreCase(name)) {
             return true;
         }if ("DMSConstraintChecks".equalsIgnoreCase(name)) {
             return true;
         }if ("DTFInfo".equalsIgnoreCase(name)) {
             return true;
         }if ("RingNeighboursInfo".equalsIgnoreCase(name)) {
             return true;
         }if ("PlanDetailsInfo".equalsIgnoreCase(name)) {
             return true;
         }if ("PlanSummaryInfo".equalsIgnoreCase(name)) {
             return true;
         }
        // Any name outside the ten falls through to false.
        return false; 
    }
    
    /**
     * The unindexed lookup serves no name and returns null for every input; these lists are
     * reachable only through the indexed overload.
     */
    @Override
    public Object getPropertyValue(String name) {
        ICavingNode baseInterface = this;
        /*no global properties found for this type of node */ 
        return null;
    }
    
    @Override
    public Object getPropertyValue(String name, int idx) {
        ICavingNode baseInterface = this;
          if ("userData".equalsIgnoreCase(name)) {
              return baseInterface.getUserData(idx);
          }
          if ("DMSSummary".equalsIgnoreCase(name)) {
              return baseInterface.getDMSSummary(idx);
          }
          if ("DMSTunnelInfo".equalsIgnoreCase(name)) {
              return baseInterface.getDMSTunnelInfo(idx);
          }
          if ("DMSDrawpointInfo".equalsIgnoreCase(name)) {
              return baseInterface.getDMSDrawpointInfo(idx);
          }
          if ("DMSConstraint".equalsIgnoreCase(name)) {
              return baseInterface.getDMSConstraint(idx);
          }
          if ("DMSConstraintChecks".equalsIgnoreCase(name)) {
              return baseInterface.getDMSConstraintChecks(idx);
          }
          if ("DTFInfo".equalsIgnoreCase(name)) {
              return baseInterface.getDTFInfo(idx);
          }
          if ("RingNeighboursInfo".equalsIgnoreCase(name)) {
              return baseInterface.getRingNeighboursInfo(idx);
          }
          if ("PlanDetailsInfo".equalsIgnoreCase(name)) {
              return baseInterface.getPlanDetailsInfo(idx);
          }
          if ("PlanSummaryInfo".equalsIgnoreCase(name)) {
              return baseInterface.getPlanSummaryInfo(idx);
          }
        return null;
    }

    @Override
    public List<Property> getJideProperties() {
        ICavingNode baseInterface = this;
        List<Property> result = new ArrayList<Property>();
        String prefix = "";
        // Counts how many names share each underscore prefix. The one map serves all ten sections
        // and is never cleared, and each section counts just before it builds. A section therefore
        // sees its own counts and those of earlier sections: "Zone_a" in user data with "Zone_b"
        // in the DMS summary gives the user data row "Details" but the summary row "Zone(Draw
        // Management System)".
        Map<String, Integer> frequencyMap = new HashMap<String, Integer>();
        // Default category for user data rows; with grouping off every row in the section keeps
        // it.
        prefix = "Details"; 
        int count = baseInterface.getUserDataCount();
        
        // Compared case-sensitively with "true", so "TRUE" leaves grouping off. All names are
        // counted before any row is built, because a row's category depends on the final count of
        // its prefix.
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getUserDataType(finalIndex);
                String Dname = baseInterface.getUserDataName(finalIndex);
                // The prefix is everything before the first underscore: "Zone_a_b" counts under
                // "Zone". Names without an underscore are not counted.
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        // Building pass: one property per element, in index order.
        for(int i = 0; i < count; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getUserDataType(finalIndex);
            String Dname = baseInterface.getUserDataName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                // Reset for each row, since the counting pass and the previous row leave other
                // text in prefix. A name with no underscore keeps this default.
                prefix = "Details";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // A prefix shared by two or more names becomes its own category with the
                    // section label in brackets: "Zone_a" and "Zone_b" both land in
                    // "Zone(Details)". A lone "Level_1" stays in "Details".
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(Details)";
                    }else{
                        prefix = "Details";
                    }
                }
            }

            // The fifth argument is the same list name that getPropertyValue(name, idx) accepts.
            // finalIndex is a fresh final copy of i, which the anonymous class needs in order to
            // capture it. getValue calls the node on every read, so the property stores no value.
            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "userData") {
                @Override
                public Object getValue() {
                    return baseInterface.getUserData(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                // Writes are ignored; together with setEditable(false) below, this keeps the row
                // read-only.
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            // Declared as String whatever testType says; testType goes only to the constructor.
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            // The category decides the grid group the row appears under.
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // The DMS summary section repeats the same two passes with its own getters and label. Its
        // counting adds to the map already filled by user data.
        prefix = "Draw Management System"; 
        int count1 = baseInterface.getDMSSummaryCount();
        // Counting pass for summary names; it overwrites prefix, which the building pass then
        // resets for each row.
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count1; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getDMSSummaryType(finalIndex);
                String Dname = baseInterface.getDMSSummaryName(finalIndex);
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        for(int i = 0; i < count1; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getDMSSummaryType(finalIndex);
            String Dname = baseInterface.getDMSSummaryName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                prefix = "Draw Management System";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // Example: "Block_1" and "Block_2" both go to "Block(Draw Management System)".
                    // Because the map is shared, one "Block_x" in user data plus one "Block_1"
                    // here also makes a count of two.
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(Draw Management System)";
                    }else{
                        prefix = "Draw Management System";
                    }
                }
            }

            // Rows are tied to the "DMSSummary" list name and read getDMSSummary at their own
            // index.
            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "DMSSummary") {
                @Override
                public Object getValue() {
                    return baseInterface.getDMSSummary(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // Tunnel info section; same pattern, and its counts add to those of the two sections
        // before it.
        prefix = "DMS Tunnel Information"; 
        int count2 = baseInterface.getDMSTunnelInfoCount();
        // Counting pass, run only when grouping is on; without it every row keeps "DMS Tunnel
        // Information".
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count2; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getDMSTunnelInfoType(finalIndex);
                String Dname = baseInterface.getDMSTunnelInfoName(finalIndex);
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        for(int i = 0; i < count2; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getDMSTunnelInfoType(finalIndex);
            String Dname = baseInterface.getDMSTunnelInfoName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                prefix = "DMS Tunnel Information";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // The threshold is more than one across this and earlier sections, so a prefix
                    // first seen here can still be grouped if it appeared earlier.
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(DMS Tunnel Information)";
                    }else{
                        prefix = "DMS Tunnel Information";
                    }
                }
            }

            // Reads getDMSTunnelInfo live, under the "DMSTunnelInfo" list name.
            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "DMSTunnelInfo") {
                @Override
                public Object getValue() {
                    return baseInterface.getDMSTunnelInfo(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // Draw point section, the fourth of the ten in the result order.
        prefix = "DMS Draw point Information"; 
        int count3 = baseInterface.getDMSDrawpointInfoCount();
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count3; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getDMSDrawpointInfoType(finalIndex);
                String Dname = baseInterface.getDMSDrawpointInfoName(finalIndex);
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        for(int i = 0; i < count3; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getDMSDrawpointInfoType(finalIndex);
            String Dname = baseInterface.getDMSDrawpointInfoName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                prefix = "DMS Draw point Information";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // Same grouping rule: a shared prefix gets the "(DMS Draw point Information)"
                    // suffix, and a lone prefix falls back to the section label.
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(DMS Draw point Information)";
                    }else{
                        prefix = "DMS Draw point Information";
                    }
                }
            }

            // Bound to "DMSDrawpointInfo" with the element's index.
            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "DMSDrawpointInfo") {
                @Override
                public Object getValue() {
                    return baseInterface.getDMSDrawpointInfo(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // Constraint section; its rows follow all draw point rows in the result.
        prefix = "DMS Constraint"; 
        int count4 = baseInterface.getDMSConstraintCount();
        // Counting pass over constraint names, adding to the shared map.
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count4; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getDMSConstraintType(finalIndex);
                String Dname = baseInterface.getDMSConstraintName(finalIndex);
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        for(int i = 0; i < count4; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getDMSConstraintType(finalIndex);
            String Dname = baseInterface.getDMSConstraintName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                prefix = "DMS Constraint";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // Example: "Limit_a" alone here, with no earlier "Limit_" names, stays in "DMS
                    // Constraint".
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(DMS Constraint)";
                    }else{
                        prefix = "DMS Constraint";
                    }
                }
            }

            // Reads getDMSConstraint live; setValue below drops edits.
            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "DMSConstraint") {
                @Override
                public Object getValue() {
                    return baseInterface.getDMSConstraint(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // Constraint checks section; its default label differs from its list name
        // "DMSConstraintChecks".
        prefix = "Constraint Checks"; 
        int count5 = baseInterface.getDMSConstraintChecksCount();
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count5; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getDMSConstraintChecksType(finalIndex);
                String Dname = baseInterface.getDMSConstraintChecksName(finalIndex);
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        for(int i = 0; i < count5; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getDMSConstraintChecksType(finalIndex);
            String Dname = baseInterface.getDMSConstraintChecksName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                prefix = "Constraint Checks";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // A shared prefix goes to a category ending in "(Constraint Checks)".
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(Constraint Checks)";
                    }else{
                        prefix = "Constraint Checks";
                    }
                }
            }

            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "DMSConstraintChecks") {
                @Override
                public Object getValue() {
                    return baseInterface.getDMSConstraintChecks(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // DTF section, the seventh of the ten.
        prefix = "DTF Information"; 
        int count6 = baseInterface.getDTFInfoCount();
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count6; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getDTFInfoType(finalIndex);
                String Dname = baseInterface.getDTFInfoName(finalIndex);
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // Counts add to the shared map, so later sections also see these prefixes.
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        for(int i = 0; i < count6; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getDTFInfoType(finalIndex);
            String Dname = baseInterface.getDTFInfoName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                prefix = "DTF Information";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // Grouped DTF rows are labelled with the prefix plus "(DTF Information)".
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(DTF Information)";
                    }else{
                        prefix = "DTF Information";
                    }
                }
            }

            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "DTFInfo") {
                @Override
                public Object getValue() {
                    return baseInterface.getDTFInfo(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // Ring neighbours section.
        prefix = "Ring Neighbours Information"; 
        int count7 = baseInterface.getRingNeighboursInfoCount();
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count7; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getRingNeighboursInfoType(finalIndex);
                String Dname = baseInterface.getRingNeighboursInfoName(finalIndex);
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        for(int i = 0; i < count7; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getRingNeighboursInfoType(finalIndex);
            String Dname = baseInterface.getRingNeighboursInfoName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                prefix = "Ring Neighbours Information";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // A shared prefix is grouped under a "(Ring Neighbours Information)" suffix,
                    // and a lone one falls back to the plain label.
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(Ring Neighbours Information)";
                    }else{
                        prefix = "Ring Neighbours Information";
                    }
                }
            }

            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "RingNeighboursInfo") {
                @Override
                public Object getValue() {
                    return baseInterface.getRingNeighboursInfo(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // Plan details section; its label "Planning Ring Detail" differs from its list name
        // "PlanDetailsInfo".
        prefix = "Planning Ring Detail"; 
        int count8 = baseInterface.getPlanDetailsInfoCount();
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count8; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getPlanDetailsInfoType(finalIndex);
                String Dname = baseInterface.getPlanDetailsInfoName(finalIndex);
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        for(int i = 0; i < count8; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getPlanDetailsInfoType(finalIndex);
            String Dname = baseInterface.getPlanDetailsInfoName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                prefix = "Planning Ring Detail";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    // A shared prefix is grouped as prefix plus "(Planning Ring Detail)".
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(Planning Ring Detail)";
                    }else{
                        prefix = "Planning Ring Detail";
                    }
                }
            }

            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "PlanDetailsInfo") {
                @Override
                public Object getValue() {
                    return baseInterface.getPlanDetailsInfo(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // Last section. Its grouping sees prefix counts from all ten lists, since every earlier
        // section has already counted.
        prefix = "Planning Summary"; 
        int count9 = baseInterface.getPlanSummaryInfoCount();
        if(ClientManager.getSSIOption("grouping").equals("true")){
            for(int i = 0; i < count9; i++){
                //check for same name and count+
                final int finalIndex = i;
                String testType = baseInterface.getPlanSummaryInfoType(finalIndex);
                String Dname = baseInterface.getPlanSummaryInfoName(finalIndex);
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        for(int i = 0; i < count9; i++) {
            final int finalIndex = i;
            String testType = baseInterface.getPlanSummaryInfoType(finalIndex);
            String Dname = baseInterface.getPlanSummaryInfoName(finalIndex);
            if(ClientManager.getSSIOption("grouping").equals("true")){
                prefix = "Planning Summary";
                int index = Dname.indexOf('_');
                if(index != -1) {
                    prefix = Dname.substring(0 , index);
                    if(frequencyMap.getOrDefault(prefix,0) >1){
                        prefix = prefix +"(Planning Summary)";
                    }else{
                        prefix = "Planning Summary";
                    }
                }
            }

            // Bound to "PlanSummaryInfo" and read live by index.
            Property jideProperty =  new ArrayElementProperty(Dname, testType, "", i, "PlanSummaryInfo") {
                @Override
                public Object getValue() {
                    return baseInterface.getPlanSummaryInfo(finalIndex);
                }
                @Override
                public boolean hasValue() {
                    return true;
                }
                @Override
                public void setValue(Object value) {
                    /* no value change */
                }
            };
            jideProperty.setType(String.class);
            jideProperty.setEditable(false);
            jideProperty.setCategory(prefix);
            result.add(jideProperty);
        }
        // A fresh list each call. If all ten counts are zero, it comes back empty.
        return result;
    }
    
    @Override
    public boolean isClientSideNode() {
       return false;
    }
    
    /**
     * Protected, so subclasses can reach them; both use this node as the event source.
     */
    protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    protected VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);
    
    /**
     * These methods delegate straight to the support objects, so registration follows java.beans
     * rules.
     */
    public void addVetoableChangeListener(java.beans.VetoableChangeListener l) {
        vetoSupport.addVetoableChangeListener(l);
    }
    
    public void removeVetoableChangeListener(java.beans.VetoableChangeListener l) {
        vetoSupport.removeVetoableChangeListener(l);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }   
    
    /**
     * Returns the text NodeManager gives for _id. Joining it to "" means a null from
     * NodeManager.toString becomes the string "null".
     */
    protected String getData() {
        String result = "";
        result += NodeManager.toString(this._id);
        return result;
    }
}
