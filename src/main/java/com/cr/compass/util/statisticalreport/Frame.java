/*
 * Statistical report window: the top grid collects a report type, a start and end date and a sub
 * ID listed from the database, and the generate button builds a StatisticalReport from them.
 * actionPerformed validates the dates through checkDates, which also stores the parsed values in
 * _start and _end, maps the chosen label to a type code, picks the definition files for that type,
 * then shows either the result table or the report's error bits. After a type 2 report,
 * mouseClicked opens a MyJDialog for the clicked cell from the report's detail list. At most one
 * detail dialog is kept in _mjd, and it is disposed before a new report or a new dialog.
 */
package com.cr.compass.util.statisticalreport;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.util.statisticalreport.calculation.Constants;
import com.cr.compass.util.statisticalreport.calculation.ErrorCodes;
import com.cr.compass.util.statisticalreport.calculation.StatisticalReport;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Main window.
 */
public class Frame extends JFrame implements ActionListener,
                                             WindowText,
                                             MouseListener,
                                             ErrorCodes,
                                             Constants
{
	private JScrollPane _scroll;

	JPanel panelInput, panelOutput, panelButton ;

	private JLabel _label,
	               _l2,
	               _l3;

	private JButton generateReportButton;

	private JTextField _startDate,
	                   _endDate;

	private JComboBox _reportList,
	                  _subList;

	private JMenuItem _exit;

	private MyJDialog _mjd;

	private JTable _statTable;

	private StatisticalReport _statReport;

	private DatabaseCaseManager _dbcm;
	private String _systemId;
	private Locale _loc;
	private String _reportType;
	/**
	 * Hold the dates last parsed by checkDates and passed to StatisticalReport; each is
	 * overwritten by every checkDates call that parses it.
	 */
	private Date _start, _end;
	private String _subId;

	/**
	 * Stay null for report types that need no benefits or columns file.
	 */
	private File _benefitsFile = null;
	private File _columnsFile = null;

	public Frame(DatabaseCaseManager dbcm, String systemId, Locale loc) {
		super(CP.getText(8000) + " " + systemId);

		_start = new Date();
		_end = new Date();

		_dbcm = dbcm;
		_systemId = systemId;
		_loc = loc;

		getContentPane().setLayout(new BorderLayout());

		panelOutput = new JPanel(new BorderLayout());
		panelButton = new JPanel();
		panelInput = new JPanel();
		// Four rows of two cells hold the four label and control pairs added below, filled left to
		// right.
		panelInput.setLayout(new java.awt.GridLayout(4, 2, 1, 5));

		getContentPane().add("North", panelInput);
		getContentPane().add("Center", panelOutput);
		getContentPane().add("South", panelButton);

		String[] dataReportList = {
				CP.getText(8002),
				CP.getText(8003),
				CP.getText(8026),
				CP.getText(8004)
		};

		_reportList = new JComboBox(dataReportList);

		_reportList.setSelectedIndex(0);

		_startDate = new JTextField(createDateOneYearAgo(), 10);
		_endDate = new JTextField(createCurrentDate(), 10);

		Vector subIdList = new Vector();
		// StartStatisticReports opens this window only after the same query reported at least one
		// sub ID, which the setSelectedIndex(0) below relies on.
		Iterator subIds = dbcm.getAllSubIDsFromResultSQL();

		for(int i = 0; subIds.hasNext(); ++i) {
			subIdList.add(subIds.next());
		}

		_subList = new JComboBox(subIdList);

		_subList.setSelectedIndex(0);

		panelInput.add(new JLabel(CP.getText(8001), SwingConstants.LEFT));
		panelInput.add(_reportList);

		panelInput.add(new JLabel(CP.getText(8016), SwingConstants.LEFT));
		panelInput.add(_startDate);
		panelInput.add(new JLabel(CP.getText(8017), SwingConstants.LEFT));
		panelInput.add(_endDate);
		panelInput.add(new JLabel(CP.getText(8005), SwingConstants.LEFT));
		panelInput.add(_subList);

		generateReportButton = new JButton(CP.getText(8015));

		panelButton.add(generateReportButton);
		generateReportButton.addActionListener(this);

		// construct the menu bar
		setJMenuBar(createMenuBar());
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		Object klick = e.getSource();

		if(klick == generateReportButton) {
			// The previous table is removed first, so a run with invalid dates or report errors
			// leaves the output area empty.
			this.panelOutput.removeAll();

			if(_mjd != null) {
				if(_mjd.isShowing()) {
					_mjd.setVisible(false);
				}

				_mjd.dispose();
			}

			// Result codes: 0 valid, 1 start unparsable, 2 end unparsable, 3 start later than end.
			int date = checkDates(_startDate.getText(),
			                      _endDate.getText());

			if(date == (1)) {
				JOptionPane.showMessageDialog(this, CP.getText(8006));
			} else if(date == (2)) {
				JOptionPane.showMessageDialog(this, CP.getText(8007));
			} else if(date == (3)) {
				JOptionPane.showMessageDialog(this, CP.getText(8008));
			} else {
				// Matching is by displayed text, and the codes do not follow list order: the third
				// entry maps to "4" and the fourth to "3".
				if(_reportList.getSelectedItem().toString().equals(CP.getText(8002))) {
					_reportType = "1";
				} else if(_reportList.getSelectedItem().toString().equals(CP.getText(8003))) {
					_reportType = "2";
				} else if(_reportList.getSelectedItem().toString().equals(CP.getText(8026))) {
					_reportType = "4";
				} else if(_reportList.getSelectedItem().toString().equals(CP.getText(8004))) {
					_reportType = "3";
				}

				// Type 3 reads no definition files and type 4 only a columns file; types 1 and 2
				// take both from the constant paths.
				if(_reportType.equals("3")) {
					_benefitsFile = null;
					_columnsFile = null;
				} else if(_reportType.equals("1")) {
					_benefitsFile = new File(RESULT_BENEFITS_PATH);
					_columnsFile = new File(RESULT_COLUMNS_PATH);
				} else if(_reportType.equals("2")) {
					_benefitsFile = new File(EVIDENCE_BENEFITS_PATH);
					_columnsFile = new File(EVIDENCE_COLUMNS_PATH);
				} else if(_reportType.equals("4")) {
					_benefitsFile = null;
					_columnsFile = new File(EVIDENCE_ALL_CASES_COLUMNS_PATH);
				}

				// The sub ID is read from the combo as text; the dates passed next are the ones
				// checkDates just parsed.
				_subId = _subList.getSelectedItem().toString();
				_statReport = new StatisticalReport(_dbcm,
				                                    _systemId,
				                                    _subId,
				                                    _loc,
				                                    _reportType,
				                                    _start,
				                                    _end,
				                                    _benefitsFile,
				                                    _columnsFile);

				// Error number 0 means the report built its output; anything else is a set of bits
				// decoded below.
				if(_statReport.getErrorNo() == 0) {
					_statTable = makeOutputTable(_statReport.getOutColHeader(), _statReport.getOutputList());
					_statReport.getDetailList();
					// Fixed column order keeps the view column from columnAtPoint equal to the
					// index into the detail list in mouseClicked.
					_statTable.getTableHeader().setReorderingAllowed(false);
					_statTable.isCellEditable(0,
					                          0);
					_statTable.addMouseListener(this);
					// The table goes into a scroll pane, and pack then resizes the frame to fit
					// it.
					_scroll = new JScrollPane(_statTable);
					_scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
					_scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					_scroll.setAutoscrolls(true);
					panelOutput.add(_scroll);
					this.pack();
				} else {
					int errorNo = _statReport.getErrorNo();
					StringBuilder errors = new StringBuilder();
					// Power halves six times from 32 down to 1, testing the high bit first; bit 32
					// has no message. Example: errorNo 5 is 4 plus 1, so the texts for 8018 and
					// then 8010 are listed.
					int power = 32;

					// check each error bit from 32 down to 1
					for(int i = 6; i > 0; --i) {
						if((errorNo & power) != 0) {
							switch(power) {
								case (1):
									errors.append(CP.getText(8010) + "\n");
									break;
								case (2):
									errors.append(CP.getText(8011) + "\n");
									break;
								case (4):
									errors.append(CP.getText(8018) + "\n");
									break;
								case (8):
									errors.append(CP.getText(8019) + "\n");
									break;
								case (16):
									errors.append(CP.getText(8029) + "\n");
									break;

								default:
							}
						}

						power /= 2;
					}

					JOptionPane.showMessageDialog(this, errors.toString());

					pack();
					show();
				}
			}
		} else if(klick == _exit) {
			System.exit(0);
		} else {
			System.out.println("Error if you see this");
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	private int checkDates(String start,
	                       String end) {
		int result = 0;
		// Short style in the frame's locale, non-lenient so that an impossible date such as month
		// 13 is rejected instead of rolled over.
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, _loc);
		df.setLenient(false);

		try {
			// The start is parsed first, so when both fields are invalid the result is 1; equal
			// dates pass because after is false.
			_start = df.parse(start);
		} catch(ParseException ex) {
			return 1;
		}

		try {
			_end = df.parse(end);

			if(_start.after(_end)) {
				result = 3;
			}
		} catch(ParseException ex) {
			return 2;
		}

		return result;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	private String createCurrentDate() {
		Calendar actualDate = new GregorianCalendar(_loc);
		// Uses the same short locale style that checkDates parses, so the prefilled end field
		// validates unchanged.
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, _loc);
		Date d = new Date();
		d.setTime(actualDate.getTime().getTime());

		return format.format(d);
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	private String createDateOneYearAgo() {
		Calendar actualDate = new GregorianCalendar(_loc);
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, _loc);
		Date d = new Date();
		actualDate.set(Calendar.YEAR,
		               (actualDate.get(Calendar.YEAR) - 1901));
		d.setTime(actualDate.getTime().getTime());

		return format.format(d);
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public JMenuBar createMenuBar() {
		// _exit is kept in a field because actionPerformed tells it apart by identity from the
		// generate button.
		JMenuBar menuBar = new JMenuBar();
		JMenu mFile = new JMenu(CP.getText(8013));
		menuBar.add(mFile);
		_exit = new JMenuItem(CP.getText(8012));
		_exit.addActionListener(this);
		mFile.add(_exit);

		return menuBar;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	private String formatDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.LONG, _loc).format(date);
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	private JTable makeOutputTable(ArrayList headerList,
	                               ArrayList outputList) {
		// Copies each row list into a Vector, since the table model is built from vectors; rows
		// keep their order, and row lengths are not checked against the header count.
		Vector data = new Vector();
		Vector headers = new Vector();
		Vector holder = null;

		for(int i = 0; i < outputList.size(); ++i) {
			holder = new Vector();

			for(int j = 0; j < ((ArrayList) outputList.get(i)).size(); ++j) {
				holder.add(((ArrayList) outputList.get(i)).get(j));
			}

			data.add(holder);
		}

		headers.addAll(headerList);

		MyTableModel myModel = new MyTableModel(data, headers);

		return new JTable(myModel);
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public void mouseClicked(MouseEvent e) {
		// Detail dialogs exist only for report type 2; _reportType is null until a report has been
		// generated, so a click before that fails here. Column 0 holds the benefit label, no details.
		if((_reportType.equals("2")) && (e.getSource() == _statTable) && (_statTable.columnAtPoint(e.getPoint()) > 0)) {
			// The old dialog is closed before the new cell is read, even when that cell turns out
			// to have no details.
			if(_mjd != null) {
				if(_mjd.isShowing()) {
					_mjd.setVisible(false);
				}

				_mjd.dispose();
			}

			int col = _statTable.columnAtPoint(e.getPoint());
			int row = _statTable.rowAtPoint(e.getPoint());

			// The detail list is indexed like the output table, row then column; each cell holds a
			// list of EvidenceDetail entries that MyJDialog reads.
			ArrayList qList = (ArrayList) ((ArrayList) _statReport.getDetailList().get(row)).get(col);

			// An empty list opens no dialog, so the previous one simply stays disposed.
			if(qList.size() > 0) {
				_mjd = new MyJDialog(this,
				                     CP.getText(8014),
				                     qList);
				_mjd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			}
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public void mouseEntered(MouseEvent e) {
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public void mouseExited(MouseEvent e) {
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public void mousePressed(MouseEvent e) {
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public void mouseReleased(MouseEvent e) {
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	protected void processWindowEvent(WindowEvent e) {
		// Closing the window exits the JVM; super is skipped for this event, so the frame's
		// default close operation and window listeners do not run for it.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		} else {
			super.processWindowEvent(e);
		}
	}
}
