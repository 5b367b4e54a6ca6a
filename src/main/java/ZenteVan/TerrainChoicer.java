/*
 * A panel of nine mutually exclusive toggle buttons that swap the app's terrain. Each click finds
 * the button's index, builds the matching Terrain subclass on app.plane and hands it to
 * app.setTerrain. Clicking the already selected button still builds a fresh terrain, so the random
 * one gets new hills.
 */
package ZenteVan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import info.clearthought.layout.TableLayout;

public class TerrainChoicer extends JPanel implements ActionListener
{
    private App app;
    /**
     * Order matters: actionPerformed maps index i to Terrain, Terrain2 through Terrain9 in this
     * order.
     */
    private JToggleButton[] buttons={
        new JToggleButton("Pahorkatina"),
        new JToggleButton("Proláklina"),
        new JToggleButton("Spirála"),
        new JToggleButton("Vysoká spirála"),
        new JToggleButton("Kruhová u-rampa"),
        new JToggleButton("Rovina"),
        new JToggleButton("Šikmina"),
        new JToggleButton("Šikmina 2"),
        new JToggleButton("Náhodný")
    };
    
    public TerrainChoicer(App app)
    {
        this.app=app;
        
        // One filling column and fourteen preferred-height rows, of which the buttons use the
        // first nine.
        this.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        
        ButtonGroup bg=new ButtonGroup();
        for(int i=0; i<buttons.length; i++)
        {
            // Column 0, row i, stretched fully in both directions.
            this.add(buttons[i], "0,"+i+",F,F");
            buttons[i].addActionListener(this);
            // The group lets only one button be selected at a time.
            bg.add(buttons[i]);
        }
        // Marks the first button without firing actionPerformed, so no terrain is built here.
        buttons[0].setSelected(true);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // find the index of the pressed button
        int i;
        // Stops at the matching index; if none matches, i ends at 9, no case applies and t stays
        // null.
        for(i=0; i<buttons.length && !e.getSource().equals(buttons[i]); i++);
        
        Terrain t=null;
        switch(i)
        {
            case 0:
                t=new Terrain(app.plane);
                break;
            case 1:
                t=new Terrain2(app.plane);
                break;
            case 2:
                t=new Terrain3(app.plane);
                break;
            case 3:
                t=new Terrain4(app.plane);
                break;
            case 4:
                t=new Terrain5(app.plane);
                break;
            case 5:
                t=new Terrain6(app.plane);
                break;
            case 6:
                t=new Terrain7(app.plane);
                break;
            case 7:
                t=new Terrain8(app.plane);
                break;
            case 8:
                t=new Terrain9(app.plane);
                break;
        }
        
        if(t!=null)
            app.setTerrain(t);
    }
}
