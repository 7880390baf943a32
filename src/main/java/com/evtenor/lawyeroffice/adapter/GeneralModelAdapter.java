/*
 * Shows a mixed list of clients, files, publications, lawsuits, reports and tasks in one
 * RecyclerView, with a separate row layout for each model class. getItemViewType turns the runtime
 * class of each element into a code from 1 to 6. onCreateViewHolder inflates the layout and holder
 * for that code. onBindViewHolder sends the holder, by the same code, to a per-type bind method
 * that casts both holder and model back. The codes in these three methods must stay in step, and
 * every bound row reports taps to the one shared ModelClickListener.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.ModelClickListener;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Publication;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;

import java.util.List;

public class GeneralModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private ModelClickListener mListener;
    /**
     * Untyped list mixing the supported model classes; the constructor and updateItems keep the
     * reference they are given, and getItemCount treats null as empty.
     */
    private List<Object> mModels;

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public GeneralModelAdapter(Context context, List<Object> data, ModelClickListener listener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mModels = data;
        mListener = listener;
    }

    /**
     * RecyclerView calls this before onCreateViewHolder, and the code returned here picks both the
     * layout and the holder class.
     */
    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins; any other object type gets 0. Example:
        // a Lawsuit at position 3 gets 4, so its row comes from item_lawsuit and is filled by
        // bindLawsuitViewHolder. A new model type needs its own code here plus matching cases in
        // onCreateViewHolder and onBindViewHolder.
        if (mModels.get(position) instanceof Client)
            return 1;
        else if (mModels.get(position) instanceof File)
            return 2;
        else if (mModels.get(position) instanceof Publication)
            return 3;
        else if (mModels.get(position) instanceof Lawsuit)
            return 4;
        else if (mModels.get(position) instanceof Report)
            return 5;
        else if (mModels.get(position) instanceof Task)
            return 6;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each inflate passes parent with attachToRoot false: the parent supplies the layout
        // params, and RecyclerView adds the row to the list itself.
        switch (viewType) {
            case 1:
                return new ClientViewHolder(inflater.inflate(R.layout.item_client, parent, false));
            case 2:
                return new FileViewHolder(inflater.inflate(R.layout.item_file, parent, false));
            case 3:
                return new PublicationViewHolder(inflater.inflate(R.layout.item_publication, parent, false));
            case 4:
                return new LawsuitViewHolder(inflater.inflate(R.layout.item_lawsuit, parent, false));
            case 5:
                return new ReportViewHolder(inflater.inflate(R.layout.item_report, parent, false));
            case 6:
                return new TaskViewHolder(inflater.inflate(R.layout.item_task, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the code RecyclerView stored in the holder when it was created from
        // getItemViewType, so each bind method's cast to its holder class matches the layout that
        // was inflated.
        switch (holder.getItemViewType()) {
            case 1: {
                bindClientViewHolder(holder, position);
                break;
            }
            case 2: {
                bindFileViewHolder(holder, position);
                break;
            }
            case 3: {
                bindPublicationViewHolder(holder, position);
                break;
            }
            case 4: {
                bindLawsuitViewHolder(holder, position);
                break;
            }
            case 5: {
                bindReportViewHolder(holder, position);
                break;
            }
            case 6: {
                bindTaskViewHolder(holder, position);
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data is loaded.
        return mModels == null ? 0 : mModels.size();
    }

    /**
     * Swaps in the new list by reference and calls notifyDataSetChanged, which rebinds every
     * visible row instead of computing per-item changes; passing null shows an empty list.
     */
    public void updateItems(List<Object> data) {
        mModels = data;
        notifyDataSetChanged();
    }

    /**
     * Fills a client row: the name is shown as stored, while phone and address get a fallback.
     */
    private void bindClientViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClientViewHolder clientViewHolder = (ClientViewHolder) holder;
        Client c = (Client) mModels.get(position);

        clientViewHolder.txtClientName.setText(c.client_name);

        // Phone and address show a fixed Arabic placeholder when null or empty, so a recycled row
        // never keeps the text of the client bound before it.
        if (c.client_phone != null && !c.client_phone.isEmpty())
            clientViewHolder.txtPhone.setText(c.client_phone);
        else
            clientViewHolder.txtPhone.setText("غير متاح");

        if (c.client_address != null && !c.client_address.isEmpty())
            clientViewHolder.txtAddress.setText(c.client_address);
        else
            clientViewHolder.txtAddress.setText("غير متاح");

        // Only the exact string "1" shows the star. Any other value hides it with INVISIBLE, which
        // keeps its space, so the row layout does not shift.
        if (c.starred.equals("1"))
            clientViewHolder.imgStarred.setVisibility(View.VISIBLE);
        else
            clientViewHolder.imgStarred.setVisibility(View.INVISIBLE);

        // Each bind sets a new listener that replaces the one from the row's previous item, and
        // the click passes the model and the position captured at bind time.
        clientViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onClientClick(c, position);
            }
        });
    }

    /**
     * Fills a file row with a combined number-and-name title, the owning client's name and the
     * star marker.
     */
    public void bindFileViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        File f = (File) mModels.get(position);

        fileViewHolder.txtNo.setText(f.file_no);

        // Builds the title: number "12" and name "Lease" give "[12] Lease"; the number alone gives
        // "[12] "; the name alone gives "Lease"; if both are empty or null the result is "".
        String fileNoName = "";
        if (f.file_no != null && !f.file_no.isEmpty())
            fileNoName += "[" + f.file_no + "] ";

        if (f.file_name != null && !f.file_name.isEmpty())
            fileNoName += f.file_name;

        fileViewHolder.txtNo.setText(fileNoName);

        fileViewHolder.txtClient.setText(f.client.client_name);
        // Star marker uses the same rule as client rows: "1" shows it, anything else makes it
        // INVISIBLE.
        if (f.file_starred.equals("1"))
            fileViewHolder.imgStarred.setVisibility(View.VISIBLE);
        else
            fileViewHolder.imgStarred.setVisibility(View.INVISIBLE);

        fileViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onFileClick(f, position);
            }
        });
    }

    /**
     * Fills a publication row; the client name is read through the publication's nested client
     * object.
     */
    public void bindPublicationViewHolder(RecyclerView.ViewHolder holder, int position) {
        PublicationViewHolder publicationViewHolder = (PublicationViewHolder) holder;
        Publication p = (Publication) mModels.get(position);

        // The number is prefixed with "# ", so "7" is shown as "# 7"; the date, court and
        // department are shown as stored.
        publicationViewHolder.txtPublicationNo.setText("# " + p.pub_no);
        publicationViewHolder.txtDate.setText(p.pub_date);
        publicationViewHolder.txtClient.setText(p.client.client_name);
        publicationViewHolder.txtCourt.setText(p.pub_court);
        publicationViewHolder.txtArea.setText(p.pub_department);

        if (p.pub_starred.equals("1"))
            publicationViewHolder.imgStarred.setVisibility(View.VISIBLE);
        else
            publicationViewHolder.imgStarred.setVisibility(View.INVISIBLE);

        // The archived marker is independent of the star and follows the same rule: only "1" shows
        // it.
        if (p.pub_archived.equals("1"))
            publicationViewHolder.imgArchived.setVisibility(View.VISIBLE);
        else
            publicationViewHolder.imgArchived.setVisibility(View.INVISIBLE);

        publicationViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onPublicationClick(p, position);
            }
        });
    }

    /**
     * Fills a lawsuit row: number, next hearing date, combined type/subject and client/opponent
     * text, court, department, and the star and archived markers.
     */
    private void bindLawsuitViewHolder(RecyclerView.ViewHolder holder, int position) {
        LawsuitViewHolder lawsuitViewHolder = (LawsuitViewHolder) holder;
        Lawsuit lawsuit = (Lawsuit) mModels.get(position);

        lawsuitViewHolder.txtLawsuitNo.setText(lawsuit._lawsuitNo);

        // Only the next hearing date gets the placeholder here; the other text fields are shown as
        // stored.
        if (lawsuit._nextHearingDate != null && !lawsuit._nextHearingDate.isEmpty())
            lawsuitViewHolder.txtNextHearing.setText(lawsuit._nextHearingDate);
        else
            lawsuitViewHolder.txtNextHearing.setText("غير متاح");

        // Joins type and subject with " / ", so "Civil" and "Rent" give "Civil / Rent"; Java
        // string concatenation writes a null part as "null".
        lawsuitViewHolder.txtLawsuitTypeSubject.setText(lawsuit._type + " / " + lawsuit._subject);

        // The client name comes from the nested client object and the opponent comes from the
        // lawsuit itself, joined the same way as type and subject.
        lawsuitViewHolder.txtClientOpponent.setText(lawsuit.client.client_name + " / " + lawsuit._opponentName);
        lawsuitViewHolder.txtCourt.setText(lawsuit._court);
        lawsuitViewHolder.txtArea.setText(lawsuit._department);

        if (lawsuit.starred.equals("1"))
            lawsuitViewHolder.imgStarred.setVisibility(View.VISIBLE);
        else
            lawsuitViewHolder.imgStarred.setVisibility(View.INVISIBLE);

        if (lawsuit.archived.equals("1"))
            lawsuitViewHolder.imgArchived.setVisibility(View.VISIBLE);
        else
            lawsuitViewHolder.imgArchived.setVisibility(View.INVISIBLE);

        lawsuitViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onLawsuitClick(lawsuit, position);
            }
        });
    }

    /**
     * Fills a report row; the number gets the same "# " prefix as publication numbers.
     */
    private void bindReportViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder reportViewHolder = (ReportViewHolder) holder;
        Report r = (Report) mModels.get(position);

        reportViewHolder.txtReportNo.setText("# " + r.report_no);
        reportViewHolder.txtDate.setText(r.report_date);
        reportViewHolder.txtArea.setText(r.report_department);
        // Client and opponent are paired as "client / opponent", the same format lawsuit rows use.
        reportViewHolder.txtClientOpponent.setText(r.client.client_name + " / " + r.report_opponent);

        if (r.report_starred.equals("1"))
            reportViewHolder.imgStarred.setVisibility(View.VISIBLE);
        else
            reportViewHolder.imgStarred.setVisibility(View.INVISIBLE);

        if (r.report_archived.equals("1"))
            reportViewHolder.imgArchived.setVisibility(View.VISIBLE);
        else
            reportViewHolder.imgArchived.setVisibility(View.INVISIBLE);

        reportViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onReportClick(r, position);
            }
        });
    }

    /**
     * Task rows show only the date and type, plus the star and archived markers.
     */
    private void bindTaskViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
        Task t = (Task) mModels.get(position);

        taskViewHolder.txtDate.setText(t.task_date);
        taskViewHolder.txtType.setText(t.task_type);

        if (t.task_starred.equals("1"))
            taskViewHolder.imgStarred.setVisibility(View.VISIBLE);
        else
            taskViewHolder.imgStarred.setVisibility(View.INVISIBLE);

        if (t.task_archived.equals("1"))
            taskViewHolder.imgArchived.setVisibility(View.VISIBLE);
        else
            taskViewHolder.imgArchived.setVisibility(View.INVISIBLE);

        taskViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onTaskClick(t, position);
            }
        });
    }

    /**
     * Caches the client row's child views, looked up once when the holder is created so that each
     * bind skips findViewById.
     */
    class ClientViewHolder extends RecyclerView.ViewHolder {

        /**
         * The whole inflated row, used as the click target; it is the same view passed to the base
         * class as itemView.
         */
        View convertView;

        TextView txtClientName;
        TextView txtPhone;
        TextView txtAddress;
        /**
         * Declared as a plain View because only its visibility changes.
         */
        View imgStarred;

        public ClientViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtClientName = convertView.findViewById(R.id.txtClientName);
            txtPhone = convertView.findViewById(R.id.txtPhone);
            txtAddress = convertView.findViewById(R.id.txtAddress);
            imgStarred = convertView.findViewById(R.id.imgStarred);
        }

    }

    /**
     * File row holder; txtNo receives the combined "[number] name" title.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {

        View convertView;

        TextView txtNo;
        TextView txtClient;
        View imgStarred;

        public FileViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtNo = convertView.findViewById(R.id.txtNo);
            txtClient = convertView.findViewById(R.id.txtClient);
            imgStarred = convertView.findViewById(R.id.imgStarred);
        }

    }

    /**
     * Publication row holder, with separate star and archived marker views.
     */
    class PublicationViewHolder extends RecyclerView.ViewHolder {

        View convertView;

        TextView txtPublicationNo;
        TextView txtDate;
        TextView txtClient;
        TextView txtCourt;
        TextView txtArea;
        View imgStarred;
        View imgArchived;

        public PublicationViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtPublicationNo = convertView.findViewById(R.id.txtPublicationNo);
            txtDate = convertView.findViewById(R.id.txtDate);
            txtClient = convertView.findViewById(R.id.txtClient);
            txtCourt = convertView.findViewById(R.id.txtCourt);
            txtArea = convertView.findViewById(R.id.txtArea);

            imgStarred = convertView.findViewById(R.id.imgStarred);
            imgArchived = convertView.findViewById(R.id.imgArchived);
        }

    }

    /**
     * Lawsuit row holder; two of its text views hold combined "a / b" strings built in
     * bindLawsuitViewHolder.
     */
    class LawsuitViewHolder extends RecyclerView.ViewHolder {

        View convertView;

        TextView txtLawsuitNo;
        TextView txtNextHearing;
        TextView txtLawsuitTypeSubject;
        TextView txtClientOpponent;
        TextView txtCourt;
        TextView txtArea;
        View imgStarred;
        View imgArchived;

        public LawsuitViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtLawsuitNo = convertView.findViewById(R.id.txtLawsuitNo);
            txtNextHearing = convertView.findViewById(R.id.txtNextHearing);
            txtLawsuitTypeSubject = convertView.findViewById(R.id.txtLawsuitTypeSubject);
            txtClientOpponent = convertView.findViewById(R.id.txtClientOpponent);
            txtCourt = convertView.findViewById(R.id.txtCourt);
            txtArea = convertView.findViewById(R.id.txtArea);

            imgStarred = convertView.findViewById(R.id.imgStarred);
            imgArchived = convertView.findViewById(R.id.imgArchived);
        }

    }

    /**
     * Report row holder, with the same star and archived marker pair as publication rows.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {

        View convertView;

        TextView txtReportNo;
        TextView txtDate;
        TextView txtArea;
        TextView txtClientOpponent;
        View imgStarred;
        View imgArchived;

        public ReportViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtReportNo = convertView.findViewById(R.id.txtReportNo);
            txtDate = convertView.findViewById(R.id.txtDate);
            txtArea = convertView.findViewById(R.id.txtArea);
            txtClientOpponent = convertView.findViewById(R.id.txtClientOpponent);
            imgStarred = convertView.findViewById(R.id.imgStarred);
            imgArchived = convertView.findViewById(R.id.imgArchived);
        }

    }

    /**
     * Task row holder, the smallest, with two text views and two markers.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {

        View convertView;

        TextView txtDate;
        TextView txtType;
        View imgStarred;
        View imgArchived;

        public TaskViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtDate = convertView.findViewById(R.id.txtDate);
            txtType = convertView.findViewById(R.id.txtType);
            imgStarred = convertView.findViewById(R.id.imgStarred);
            imgArchived = convertView.findViewById(R.id.imgArchived);
        }

    }
}
