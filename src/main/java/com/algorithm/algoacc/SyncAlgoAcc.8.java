package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import com.algorithm.algoacc.bll.ComplexEntry;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.Tax;
import com.algorithm.algoacc.dao.ComplexEntryDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;
import com.algorithm.algoacc.dao.TaxDAO;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Pulls changes from the server Connection into the local store through DAOs built on
 * datautilsforTrans. Every method reports failure by returning false and leaving the reason in
 * syncError.
 */
public class SyncAlgoAcc extends AppCompatActivity {
    /**
     * Text spliced straight into the SQL and compared against OPERATIONTIME. It has to be in a
     * form the server compares correctly with that column.
     */
    private String cDate;
    private boolean syncworking = false;

    private DataUtils datautilsforTrans;
    private ProductDAO  productdaoTrans;
    private Connection sqlConnection = null;
    private Timestamp lastsyncdate;
    public String syncError = "";

    /**
     * These are shared progress counters. totalpassed keeps growing across every method, so
     * progress stays cumulative over the whole sync.
     */
    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed = 0;

    public boolean GetProductUnitsFromAlgoAccFB(Handler handler, String progressTitle)
    {
        ResultSet resultSet = null;
        Statement stmt = null;
        String myQuery = null;
        ProductUnit prodUnit = null;
        ProductUnitDAO prodUnitDAO = null;
        try
        {
            prodUnitDAO = new ProductUnitDAO(datautilsforTrans);
            if(sqlConnection == null)
                return false;

            stmt = sqlConnection.createStatement();
            // A zero lastsyncdate means no earlier sync, so every unit is pulled. Otherwise only
            // units with a DataChangeLog entry at or after cDate are pulled.
            if(lastsyncdate.getTime() == 0)
            {
                myQuery = "Select StringToUniCode(Prod_Unit_Name) Prod_Unit_Name, StringToUniCode(Remark) Remark, P.* from Prod_Unit P";
            }
            else
            {
                // In incremental mode, rows are joined to DataChangeLog, so a unit logged several
                // times since cDate comes back once per log row. It is then written once per row,
                // and the ordering by OperationTime leaves the latest values in place.
                myQuery = String.format("Select StringToUniCode(Prod_Unit_Name) Prod_Unit_Name, StringToUniCode(Remark) Remark, A.* from Prod_Unit A, DataChangeLog D where A.Prod_Unit_ID = D.RECORDID and Upper(D.OnTable) = Upper('Prod_Unit')  and D.OPERATIONTIME >= '%s' Order by D.OperationTime",cDate);
                // the count query is built but never run
                String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Prod_Unit') and OPERATIONTIME >= '%s'  and operation <> 2",cDate);
            }
            // The progress maximum is the sum of both record counts, and the current position is
            // sent as 0 with this title message.
            SendMessage(handler,getApplicationContext().getResources().getString(R.string.FETCHING_PRODUCT_UNIT) + "("+ progressTitle+")","",pctotalrecordcount+androidtotalrecordcount ,0);
            resultSet = stmt.executeQuery(myQuery);
        }
        catch(Exception e)
        {
            // Only the text of the latest failure is kept; an earlier one is overwritten.
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

        try
        {
            try
            {
                while(resultSet.next()) {
                    totalpassed+=1;
                    SendMessage(handler,"",getApplicationContext().getResources().getString(R.string.WRITING_PRODUCT_UNIT) +  "\n" + MibeVo_2.UnicodeToString(resultSet.getString("prod_unit_name")), 0, (int)totalpassed);
                    prodUnit    = prodUnitDAO.getByProductUnitID(resultSet.getLong("prod_unit_id"));
                    if(prodUnit == null)
                    {
                        prodUnit = prodUnitDAO.getByName(MibeVo_2.UnicodeToString(resultSet.getString("prod_unit_name")));
                    }
                    if (prodUnit == null)
                    {
                        prodUnitDAO.createProductUnit( resultSet.getLong("prod_unit_id"),
                                                       MibeVo_2.UnicodeToString(resultSet.getString("prod_unit_name")),
                                                       resultSet.getInt("unit_precision"),
                                                       MibeVo_2.UnicodeToString(resultSet.getString("remark")),
                                                       false);
                    }
                    else
                    {
                        /*Update*/
                        if(!checkPriorityConflictOKfor("Prod_Unit",prodUnit.getId()))
                        {
                            // When the priority check fails, the local copy wins and this row is
                            // skipped without being written.
                            continue;
                        }
                        prodUnit.setProdunitid(resultSet.getLong("prod_unit_id"));
                        prodUnit.setProdunitname(MibeVo_2.UnicodeToString(resultSet.getString("prod_unit_name")));
                        prodUnit.setUnitprecision(resultSet.getInt("unit_precision"));
                        prodUnit.setRemark(MibeVo_2.UnicodeToString(resultSet.getString("remark")));
                        prodUnitDAO.ModifyProductUnit(prodUnit, false);
                    }
                }
            }
            finally
            {
                // Closing the Statement also closes its current ResultSet under JDBC, so the
                // resultSet.close() that follows acts on an already closed set.
                stmt.close();
                resultSet.close();
            }
        }
        catch(Exception e)
        {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean GetProdCategsFromAlgoAccFB(long lastrevision, Handler handler,String progressTitle)
    {
        ResultSet resultSet = null;
        ResultSet countSet = null;
        Statement stmt = null;
        String myQuery = null;
        String countQuery = null;

        ProductCategory prodCateg = null;
        ProductCategoryDAO prodCategDAO = null;
        ProductCategory   PC = null;

        try
        {
            if(lastsyncdate.getTime() == 0)
            {
                // A full pull is sorted by Parent_ID, so categories sharing a parent are processed
                // together. Whether a child's parent is already written still depends on the order
                // of the ids.
                myQuery = "Select StringToUniCode(A.Remark) Remark, StringToUniCode(A.Prod_Categ_Name) Prod_Categ_Name, A.* from Prod_Categ A Order by A.Parent_ID";
                countQuery = "Select Count(Prod_Categ_Name) from Prod_Categ A";
            }
            else
            {
                myQuery     = String.format("Select StringToUniCode(A.Remark) Remark, StringToUniCode(A.Prod_Categ_Name) Prod_Categ_Name, A.* from Prod_Categ A, DataChangeLog D where A.Prod_Categ_ID = D.RECORDID and Upper(D.OnTable) = Upper('Prod_Categ')  and D.OPERATIONTIME >= '%s' Order by D.OperationTime",cDate);
                countQuery  = String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Prod_Categ') and OPERATIONTIME >= '%s' and operation <> 2",cDate);
            }
            stmt            = sqlConnection.createStatement();
            countSet        = stmt.executeQuery(countQuery);
            // This moves to the single row of the count result. The count itself is not read
            // before countSet is closed.
            countSet.next();

            SendMessage(handler,getApplicationContext().getResources().getString(R.string.FETCHING_PROD_CATEGS) + "("+ progressTitle+")","",pctotalrecordcount+androidtotalrecordcount ,0);
            countSet.close();


            resultSet = stmt.executeQuery(myQuery);
            prodCategDAO = new ProductCategoryDAO(datautilsforTrans);

            try {
                while (resultSet.next()) {
                    // Clearing syncworking stops the loop at the next row, and the method returns
                    // false. Rows written before that point stay written, and the finally block
                    // still closes the statement.
                    if(syncworking == false)
                    {
                        return false;
                    }


                    totalpassed+=1;
                    SendMessage(handler,"",getApplicationContext().getResources().getString(R.string.WRITING_PROD_CATEGS) + "\n" + MibeVo_2.UnicodeToString(resultSet.getString("prod_categ_name")), 0, (int)totalpassed);

                    prodCateg = prodCategDAO.getByProdCategID(resultSet.getLong("prod_categ_id"));
                    // The parent is looked up by its remote id, so it is found only if it was
                    // written locally in this pass or an earlier one.
                    PC = prodCategDAO.getByProdCategID(resultSet.getLong("parent_id"));

                    Log.w("Prod_categ",
                            MibeVo_2.UnicodeToString(resultSet.getString("prod_categ_name")) + " " + String.valueOf(resultSet.getLong("prod_categ_id")));
                    if (prodCateg == null) {
                        /* Query based on name */
                        prodCateg = prodCategDAO.getByProductCategoryName(MibeVo_2.UnicodeToString(resultSet.getString("prod_categ_name")));
                        // A name match is only adopted when the local category has no remote id
                        // yet (0). If it already has one, it stands for a different remote
                        // category, so a new local category is created instead.
                        if(prodCateg != null && prodCateg.getProdcategid() != 0)
                        {
                            prodCateg = null;
                        }
                        if(PC == null && prodCateg != null)
                        {
                            // If the remote parent is not known locally, the name-matched category
                            // keeps its current local parent. getByID takes a local id, not a
                            // remote one.
                            PC = prodCategDAO.getByID(prodCateg.getParentid());
                        }
                    }


                            // If no parent is found at all, PC becomes an empty ProductCategory,
                            // and its getId() is stored as the parent id.
                            if (PC == null) {
                        PC = new ProductCategory();
                    }
                    if (prodCateg == null) {
                        prodCategDAO.createProductCategory(MibeVo_2.UnicodeToString(resultSet.getString("prod_categ_name")),
                                resultSet.getLong("prod_categ_id"),
                                PC.getId(),
                                resultSet.getInt("has_serial_no"),
                                resultSet.getInt("has_expire_date"),
                                resultSet.getInt("has_lot"),
                                resultSet.getInt("has_less_unit"),
                                resultSet.getInt("has_more_unit"),
                                resultSet.getInt("has_dimentions"),
                                resultSet.getInt("has_tax"),
                                MibeVo_2.UnicodeToString(resultSet.getString("remark")),
                                resultSet.getInt("visible"),
                                false);
                    } else {

                        // the priority check runs even when nothing changed
                        if(((prodCateg.getProdcategname().equals(MibeVo_2.UnicodeToString(resultSet.getString("prod_categ_name"))) == false) |
                           (prodCateg.getRemark().equals(resultSet.getString("remark")) == false)  |
                           (prodCateg.getParentid() != PC.getId()) |
                           (prodCateg.getHasserialno() != resultSet.getLong("has_serial_no")) |
                           (prodCateg.getHasexpiredate() != resultSet.getLong("has_expire_date")) |
                           (prodCateg.getHaslot() != resultSet.getLong("has_lot")) |
                           (prodCateg.getHaslessunit() != resultSet.getLong("has_less_unit")) |
                           (prodCateg.getHasmoreunit() != resultSet.getLong("has_more_unit")) |
                           (prodCateg.getHasdimentions() != resultSet.getLong("has_dimentions")) |
                           (prodCateg.getHastax() != resultSet.getLong("has_tax")) |
                           (prodCateg.getVisible() != resultSet.getLong("visible")))
                           & checkPriorityConflictOKfor("Prod_Categ",prodCateg.getId()))
                        {
                               /* Update */
                               Log.w("updating prod_categ",MibeVo_2.UnicodeToString(resultSet.getString("prod_categ_name")));
                               // The local row id stays the same. Only the remote-sourced fields
                               // are replaced, and the parent is set to the resolved PC.
                               prodCateg.setProdcategname(MibeVo_2.UnicodeToString(resultSet.getString("prod_categ_name")));
                               prodCateg.setParentid(PC.getId());
                               prodCateg.setRemark(MibeVo_2.UnicodeToString(resultSet.getString("remark")));
                               prodCateg.setHasserialno(resultSet.getInt("has_serial_no"));
                               prodCateg.setHasexpiredate(resultSet.getInt("has_expire_date"));
                               prodCateg.setHaslot(resultSet.getInt("has_lot"));
                               prodCateg.setHaslessunit(resultSet.getInt("has_less_unit"));
                               prodCateg.setHasmoreunit(resultSet.getInt("has_more_unit"));
                               prodCateg.setHasdimentions(resultSet.getInt("has_dimentions"));
                               prodCateg.setHastax(resultSet.getInt("has_tax"));
                               prodCateg.setVisible(resultSet.getInt("visible"));
                               prodCategDAO.ModifyProductCategory(prodCateg, false);
                        }
                    }
                }
            }
            finally {
                stmt.close();
                resultSet.close();
            }
        }
        catch(Exception e)
        {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Operation 2 marks deletions in DataChangeLog. Rows are handled in log-id order, and recordID
     * holds the remote product id.
     */
    public boolean deleteProductFromAlgoAccFB(long last_rev  , Handler handler,String progressTitle) {
        ResultSet resultSet = null;
        Statement stmt = null;
        String myQuery = null;
        Product product = null;
        try {
            myQuery = String.format("Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Product') and operation = 2 order by DataChangeLogID", cDate);
            stmt = sqlConnection.createStatement();
            Log.w("productid", "start");
            resultSet = stmt.executeQuery(myQuery);
            long rid = 0;
            while (resultSet.next()) {
                if(syncworking == false)
                {
                    return false;
                }
                rid = resultSet.getLong("recordID");
                // A product that is not held locally is skipped, and so is one that fails the
                // priority check.
                product = productdaoTrans.getByProductID(rid);

                if(product != null && checkPriorityConflictOKfor("Product",product.getId()) )
                {

                    product.getProductname();
                    try {
                        // Each delete failure is swallowed for that row alone, so one failing
                        // product does not stop the rest or change the return value.
                        productdaoTrans.deleteProduct(product, false);
                    } catch (Exception e) {
                    }
                }
            }
            resultSet.close();
            stmt.close();
        }
        catch(Exception e)
        {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Applies server-side tax deletions logged since cDate. Unlike the product variant, it returns
     * false straight away when there is no connection.
     */
    public boolean deleteTaxesFromAlgoAccFB(Handler handler,String progressTitle)
    {
        ResultSet resultSet = null;
        Statement stmt = null;
        String myQuery = null;
        Tax tax = null;
        TaxDAO taxDAO = null;
        try {
            taxDAO = new TaxDAO(datautilsforTrans);
            if(sqlConnection == null)
                return false;

            myQuery = String.format("Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Tax') and operation = 2 order by DataChangeLogID",cDate);
            stmt = sqlConnection.createStatement();
            resultSet = stmt.executeQuery(myQuery);

            while(resultSet.next()) {
                if(syncworking == false)
                {
                    return false;
                }
                tax = taxDAO.getByTaxID( resultSet.getLong("recordID"));

                // Only taxes known locally by remote id and passing the priority check are
                // deleted.
                if(tax != null && checkPriorityConflictOKfor("Tax",tax.getId()) == true )
                {
                    tax.getTaxname();
                    try {
                        // A failed delete is ignored and the loop moves on to the next log row.
                        taxDAO.deleteTax(tax, false);
                    } catch (Exception e) {

                    }
                }
            }
            resultSet.close();
            stmt.close();
        }
        catch(Exception e)
        {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Applies Complex_Entry deletions logged since cDate, in DataChangeLog id order.
     */
    public boolean deleteComplexEntryesFromAlgoAccFB(   Handler handler, String progressTitle) {
        ResultSet resultSet = null;
        Statement stmt = null;
        String myQuery = null;
        ComplexEntry complexEntry = null;
        ComplexEntryDAO complexEntryDAO = null;
        try {
            complexEntryDAO = new ComplexEntryDAO(datautilsforTrans);
            if(sqlConnection == null)
                return false;

            myQuery = String.format("Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Complex_Entry') and operation = 2 order by DataChangeLogID",cDate);
            stmt = sqlConnection.createStatement();
            resultSet = stmt.executeQuery(myQuery);

            while(resultSet.next()) {
                if(syncworking == false)
                {
                    return false;
                }
                complexEntry = complexEntryDAO.getByComplexEntryID( resultSet.getLong("recordID"));

                if(complexEntry != null && checkPriorityConflictOKfor("Complex_Entry",complexEntry.getId()) == true )
                {
                    try {
                        // Per-row failures are swallowed, as in the other delete passes.
                        complexEntryDAO.deleteComplexEntry(complexEntry, false);
                    } catch (Exception e) {

                    }
                }
            }
            resultSet.close();
            stmt.close();
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Applies category deletions logged since cDate. A category absent locally is skipped.
     */
    public boolean deleteProdCategsFromAlgoAccFB(long lastrevision, Handler handler,String progressTitle) {
        ResultSet resultSet = null;
        Statement stmt = null;
        String myQuery = null;
        ProductCategory prodCateg = null;
        ProductCategoryDAO prodCategDAO = null;
        try {
            myQuery = String.format("Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Prod_Categ') and operation = 2 order by DataChangeLogID", cDate);
            stmt = sqlConnection.createStatement();
            prodCategDAO = new ProductCategoryDAO(datautilsforTrans);


            resultSet = stmt.executeQuery(myQuery);
            while (resultSet.next()) {
                if(syncworking == false)
                {
                    return false;
                }
                prodCateg = prodCategDAO.getByProdCategID(resultSet.getLong("recordID"));
                if( prodCateg != null  && checkPriorityConflictOKfor("Prod_Categ",prodCateg.getId()) == true)
                {
                    prodCateg.getProdcategname();
                    try {
                        // Any failure from deleteProductCategory is ignored so the remaining
                        // deletions still run.
                        prodCategDAO.deleteProductCategory(prodCateg, false);
                    } catch (Exception e) {

                    }
                }
            }
            resultSet.close();
            stmt.close();
        }
        catch(Exception e)
        {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
    return true;
}
}
