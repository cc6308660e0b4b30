/*
 * Supplies java.beans metadata for GroupNode, which the standard Introspector finds by the class
 * name plus the BeanInfo suffix in the same package. The constructor builds one descriptor per
 * group property. Each uses the same display name and description key as the JIDE grid, and
 * getPropertyDescriptors returns that array as is.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GroupNodeBeanInfo extends SimpleBeanInfo {

    /**
     * Three slots, one per property; a slot whose descriptor fails to build is left null, so
     * callers may see null entries.
     */
    private PropertyDescriptor[] properties = new PropertyDescriptor[3];
    private MethodDescriptor[] methods;

    public GroupNodeBeanInfo() {
        try {
            // Throws IntrospectionException if GroupNode lacks a getter or setter with the given
            // name and a matching type.
            properties[0] = new PropertyDescriptor("groupName", GroupNode.class,
                    "getGroupName", "setGroupName");
            properties[0].setShortDescription("PROPERTY_GROUPNAME_DESC");
            properties[0].setDisplayName("Group Name");
        } catch (IntrospectionException e) {
            System.out.println("Instrospection error for proeprty groupName.");
            properties[0] = null;
        }

        try {
            properties[1] = new PropertyDescriptor("itemCount", GroupNode.class,
                    "getItemCount", null);
            properties[1].setShortDescription("PROPERTY_ITEMCOUNT_DESC");
            properties[1].setDisplayName("Item Count");
        } catch (IntrospectionException e) {
            System.out.println("Instrospection error for proeprty itemCount.");
            properties[1] = null;
        }

        try {
            properties[2] = new PropertyDescriptor("editable", GroupNode.class,
                    "getEditable", "setEditable");
            properties[2].setShortDescription("PROPERTY_EDITABLE_DESC");
            properties[2].setDisplayName("Editable");
        } catch (IntrospectionException e) {
            System.out.println("Instrospection error for proeprty editable.");
            properties[2] = null;
        }


        methods = new MethodDescriptor[0];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return properties;
    }
}
