package valneRen.game;

// Other name of StudyPanel.
public class FiefManager extends StudyPanel {
}
