/*
 * One callback per model type, each receiving the tapped item and its list position. None has a
 * default, so an implementer must handle all six. File here is the model class, not java.io.File.
 */
package com.evtenor.lawyeroffice.interfaces;

import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Publication;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;

public interface ModelClickListener {
    void onClientClick(Client client, int position);
    void onFileClick(File file, int position);
    void onPublicationClick(Publication publication, int position);
    void onLawsuitClick(Lawsuit lawsuit, int position);
    void onTaskClick(Task task, int position);
    void onReportClick(Report report, int position);
}
