/*
 * Detail dialog for one report cell: a three-column grid with a header row, then for each
 * EvidenceDetail its number, name and count, each followed by one smaller-font row per
 * EvidenceDetailDetail with risk ID, risk name and count. The dialog shows itself when constructed
 * and is disposed on close.
 */
package com.cr.compass.util.statisticalreport;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.util.statisticalreport.calculation.EvidenceDetail;
import com.cr.compass.util.statisticalreport.calculation.EvidenceDetailDetail;

import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MyJDialog extends JDialog implements WindowText
{
	public MyJDialog(Frame owner,
	                 String title,
	                 ArrayList qList) {
		super(owner,
		      title);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(owner);
		int zaehler = qList.size();
		// Row count starts at 1 for the header and adds each detail's total line count; with a
		// nonzero row count GridLayout derives the columns from the number of cells, so three
		// columns hold only when this total matches the rows added.
		int countGroups = 1;

		for(int i = 0; i < qList.size(); ++i) {
			countGroups += ((EvidenceDetail) qList.get(i)).getTotalNumberOfLines();
		}

		Font font = new Font("Arial",
		                     java.awt.Font.PLAIN,
		                     11);
		JPanel panel = new JPanel();
		panel.setLayout(new java.awt.GridLayout(countGroups, 3, 20, 0));
		panel.add(new JLabel(CP.getText(2240)));
		panel.add(new JLabel(CP.getText(2022)));
		panel.add(new JLabel(CP.getText(6038)));

		for(int i = 0; i < zaehler; ++i) {
			EvidenceDetail detail = (EvidenceDetail) qList.get(i);
			panel.add(new JLabel(detail.getQuestNo().toString()));
			panel.add(new JLabel(detail.getQuestName()));
			panel.add(new JLabel(detail.getQuestCount().toString()));
			JLabel l;
			ArrayList evidenceDetailsDetails = detail.getEvidenceDetailsDetails();

			for(int c = 0; c < evidenceDetailsDetails.size(); ++c) {
				EvidenceDetailDetail detailsDetail = (EvidenceDetailDetail) evidenceDetailsDetails.get(c);

				// Risk ID 99 is displayed as a dash instead of the number.
				if(detailsDetail.getRiskID() == 99) {
					l = new JLabel("-");
				} else {
					l = new JLabel(detailsDetail.getRiskID() + "");
				}

				l.setFont(font);
				panel.add(l);
				l = new JLabel(detailsDetail.getRiskName().toString());
				l.setFont(font);
				panel.add(l);
				l = new JLabel(detailsDetail.getCountCurrentRisk() + "");
				l.setFont(font);
				panel.add(l);
			}
		}

		JScrollPane scroll = new JScrollPane(panel);
		getContentPane().add(scroll);
		this.pack();
		show();
	}
}
