SELECT A.id, A.dateCreated approve_date, A.c_approver_stake_holder approver_stake_holder, A.c_approver approver, 
A.c_approver_action approver_action, A.c_remark remark, 
CONCAT(TIMESTAMPDIFF(DAY,R.dateCreated,A.dateCreated),' Day ', 
TIMESTAMPDIFF(HOUR,R.dateCreated,A.dateCreated)-TIMESTAMPDIFF(DAY,R.dateCreated,A.dateCreated)*24,' Hour ', 
TIMESTAMPDIFF(MINUTE,R.dateCreated,A.dateCreated)-TIMESTAMPDIFF(HOUR,R.dateCreated,A.dateCreated)*60,' Minute ') sla 
FROM app_fd_rptr_approval A LEFT JOIN app_fd_rptr R ON R.id = A.c_process_id 
WHERE A.c_process_id = ? 
ORDER BY A.dateCreated
