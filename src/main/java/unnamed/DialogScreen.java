/*
 * Shows a dialog with an optional title and message above an OK button and a Cancel button.
 * configure stores the texts, fills in default button labels and calls activate, and onShow2 or
 * start3 then builds the controls into the frame's ScrollPanel. handleEvent sets result when a
 * button is accepted or the dialog is dismissed, and reset afterwards calls the callback's
 * resetSession only when OK was chosen, then drops the callback.
 */
package unnamed;

public final class DialogScreen extends BaseScreen{
    private OutlineBox frame;
    private ScrollPanel content;
    private String title;
    private String subtitle;
    private String okLabel;
    private String cancelLabel;
    private TrafficService callback;
    private WrappedLabel okButton;
    private WrappedLabel cancelButton;
    /**
     * Holds 1 after the OK button is accepted and 0 otherwise; reset reads it, so it must be set
     * before reset runs.
     */
    private int result;

    public DialogScreen(MapController2 display,GameCanvas parent){
        super(display,parent);
        result=0;
    }

    /**
     * Rebuilds the frame from the stored texts. The title and message are added only when
     * non-null, and two gaps of 4 follow if either one exists. The two buttons come last and are
     * kept so handleEvent can compare them with the focused widget.
     */
    private void buildControls(){
        frame=display.createFrame(false,true);
        content=(ScrollPanel)frame.getContent();
        TextRenderer boldFont=TextStyles.createBoldStyle();
        TextRenderer plainFont=TextStyles.createPlainBorderStyle(false);
        if(title!=null){
            DetailScreen.addText(content,title,boldFont);
        }
        if(subtitle!=null){
            DetailScreen.addText(content,subtitle,plainFont);
        }
        if(subtitle!=null||title!=null){
            DetailScreen.addGap(content,4);
            DetailScreen.addGap(content,4);
        }
        okButton=DetailScreen.addButton(content,okLabel,false,4,display.textSource);
        cancelButton=DetailScreen.addButton(content,cancelLabel,false,4,display.textSource);
    }

    @Override
    public final void paint(ScreenGraphics g){
        frame.paint(g,0,0);
    }

    @Override
    public final void reset(){
        // resetSession runs only after an accepted OK; the callback reference is cleared in both
        // cases.
        if(result==1){
            callback.resetSession();
        }
        callback=null;
    }

    @Override
    public final int handleKey(PointerEvent ev){
        // A pointer result of -3 is replayed as the accept key, code 7. Any other result returns
        // 3.
        return frame.dispatchPointer(ev)==-3?handleEvent(KeyEvent2.create(7)):3;
    }

    @Override
    public final int handleEvent(KeyEvent2 ev){
        // Accept is key code 7, or action 6 once content exists. Accepting while neither button
        // has focus falls through to the checks below. Actions 5 and 8 dismiss with result 0, and
        // any other key is passed to the frame.
        boolean accept=ev.keyCode==7||(content!=null&&ev.action==6);
        if(accept){
            Widget focused=content.getRootTarget();
            if(focused!=null){
                if(focused==okButton){
                    result=1;
                    return 1;
                }
                if(focused==cancelButton){
                    result=0;
                    return 1;
                }
            }
        }
        switch(ev.action){
            case 5:
            case 8:
                result=0;
                return 1;
        }
        frame.handleKey(ev);
        return 3;
    }

    @Override
    public final CommandSpec getLeftMenu(){
        return MenuCommands.zoomOutCommand;
    }

    @Override
    public final CommandSpec getRightMenu(){
        return MenuCommands.panLeftCommand;
    }

    @Override
    public final boolean restoreState(boolean refresh){
        return advance(frame);
    }

    @Override
    public final void onShow2(){
        buildControls();
    }

    @Override
    public final void start3(){
        buildControls();
    }

    public final void configure(String title,String message,String positiveLabel,String negativeLabel,TrafficService callback){
        this.title=title;
        subtitle=message;
        // When a label is null, the string LocationReporter returns for the fixed index is used
        // instead.
        okLabel=positiveLabel!=null?positiveLabel:LocationReporter.getString(345);
        cancelLabel=negativeLabel!=null?negativeLabel:LocationReporter.getString(23);
        this.callback=callback;
        activate();
    }
}
