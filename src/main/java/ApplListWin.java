/*
 * Modal dialog that lists the lines read from a URL as choices and records the user's pick. Its
 * constructor fills the list and then shows the dialog, which blocks until dispose() is called, so
 * callers read status and applName after the constructor returns. OK sets status to 1 and CANCEL
 * sets it to 2; until then status is 0.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

class ApplListWin extends Dialog
{

  int status;
  String applName;
  private List nameList;
  private Frame pp;
  /**
   * True once at least one line was read. It picks the empty-list label and decides whether OK
   * needs a selection.
   */
  private boolean flag = false;

  public ApplListWin (Frame parent, String title, URL applListServ)
  {
    super(parent, title, true);
    setLayout(new BorderLayout());
    pp = parent;
    Container c1 = new Panel();
    Label l1 = new Label("Name List :");
    c1.add(l1);
    add("North", c1);

    Container c3 = new Panel();
    c3.setLayout(new GridLayout(1,3));
    Label l4 = new Label("  ");
    c3.add(l4);
    nameList = new List(4, false);
    String line = null;
    DataInputStream dis1 = null;
    try
    {
      dis1 = new DataInputStream(applListServ.openStream());
    }
    catch (IOException e)
    {
      System.out.println("ERROR in: open applListServ servlet stream");
    }
    try
    {
      flag = false;
      // dis1 stays null when the URL can't be opened, so nothing is read and flag stays false.
      while(dis1 != null && (line = dis1.readLine()) != null)    // none when the servlet can't be reached
      {
        flag = true;
        nameList.addItem(line);
      }
      if (dis1 != null) dis1.close();
    }
    catch (IOException e)
    {
      System.out.println("ERROR: Read data from runAppServ servlet");
    }

    if (flag == false)
      l1.setText("No Application To Open.");
    c3.add(nameList);
    Label l3 = new Label("  ");
    c3.add(l3);
    add("Center", c3);
    Container c2 = new Panel();
    c2.setLayout(new GridLayout(2,1));
    l3 = new Label("  ");
    c2.add(l3);
    Container c4 = new Panel();
    c4.add(new Button("  OK  "));
    l3 = new Label("  ");
    c4.add(l3);
    c4.add(new Button("CANCEL"));
    c2.add(c4);
    add("South", c2);
    setResizable(true);
    // pack() then sets the size from the components, after this fixed size.
    resize(300, 300);
    pack();
    this.show(true);
  }


   public boolean action(Event evt, Object arg)
   {
     if(evt.target instanceof Button)
      {
        if ("  OK  ".equals(arg))
        {
          // OK with choices present but none picked shows a message and keeps the dialog open.
          // With no choices, OK closes it with status 1 and applName null.
          if (applName == null && flag == true)
            new MessageDia(pp, "You didn't choose any application!", false);
          else
          { status = 1;
            dispose();
          }
        }
        if ("CANCEL".equals(arg))
        {
          status = 2;
          dispose();
          return true;
        }
      }

     return false;
   }


  public boolean handleEvent(Event evt)
  {
    if ((evt.id == Event.LIST_SELECT || evt.id == Event.LIST_DESELECT) && evt.target == nameList)
    {
      // After a deselect nothing is selected, so getSelectedItem returns null and the earlier pick
      // is cleared.
      applName = nameList.getSelectedItem();
     return true;
    }
    else
    {
      return super.handleEvent(evt);
    }
  }
}
