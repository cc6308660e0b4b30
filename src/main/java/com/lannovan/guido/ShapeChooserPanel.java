/*
 * Wraps a combo box of shape samples, preselects the entry whose name matches the current sample,
 * and hands back the chosen sample.
 */
package com.lannovan.guido;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ShapeChooserPanel extends JPanel
{
	private JComboBox selector;
	
	public ShapeChooserPanel(ShapeSample current, ShapeSample[] available)
	{
		setLayout(new BorderLayout());
		selector = new JComboBox(available);
		add(selector);
		
		int i;
		for (i=0; i<available.length; i++)
		{
			// Names are compared with equals. Only on a match is the renderer replaced by a copy
			// of current; with no match the box keeps its default renderer and selection.
			if (available[i].getName().equals(current.getName()))
			{
				selector.setRenderer(new ShapeSample(current.getShape(), current.getFill(), current.getName(), current.getSymbolSize()));
				selector.setSelectedIndex(i);
				break;
			}
		}
		
		selector.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				// Choosing an item passes focus on to the next component.
				getSelector().transferFocus();
			}
		});
	}
	
	protected final JComboBox getSelector() 
	{
		return selector;
	}
	
	public ShapeSample getSelectedShape()
	{
		ShapeSample sample;
		// The selected item is cast back, so the box may only hold ShapeSample items.
		sample = (ShapeSample)selector.getSelectedItem();
		return sample;
	}
}
